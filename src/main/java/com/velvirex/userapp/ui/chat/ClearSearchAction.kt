/*
 * Clears the chat list search by sending an empty query to the view model.
 */
package com.velvirex.userapp.ui.chat

internal class ClearSearchAction(
    private val viewModel: ChatListViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onSearchQueryChange(
            "",
        )
    }
}
