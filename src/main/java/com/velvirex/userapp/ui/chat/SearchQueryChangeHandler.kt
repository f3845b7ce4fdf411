/*
 * Forwards each new search text to the view model's onSearchQueryChange unchanged.
 */
package com.velvirex.userapp.ui.chat

internal class SearchQueryChangeHandler(
    private val viewModel: ChatListViewModel,
) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        viewModel.onSearchQueryChange(it)
    }
}
