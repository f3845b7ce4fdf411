package com.velvirex.userapp.ui.chat

/** Search query input → view model filter. */
internal class FriendSearchQueryChangeHandler(private val viewModel: FriendViewModel) : (String) -> Unit {
    /**
     * Forwards every query change as is, with no trimming or debouncing.
     */
    override fun invoke(query: String) = viewModel.onSearchQueryChange(query)
}
