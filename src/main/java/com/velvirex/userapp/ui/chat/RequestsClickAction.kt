package com.velvirex.userapp.ui.chat

/**
 * Marks requests as seen on the [FriendViewModel], then forwards to
 * `onRequestsClick`.
 */
internal class RequestsClickAction(
    private val viewModel: FriendViewModel,
    private val onRequestsClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Requests are marked seen before the callback runs, whatever it does.
        viewModel.markRequestsSeen()
        onRequestsClick()
    }
}
