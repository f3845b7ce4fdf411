/*
 * Refreshes the social feed, then the chat-list stories, then the friend data, by calling each of
 * the three view models once in that order.
 */
package com.velvirex.userapp.ui.chat

internal class PullRefreshRefresher(
    private val feedViewModel: SocialFeedViewModel,
    private val chatListViewModel: ChatListViewModel,
    private val viewModel: FriendViewModel,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.refreshSocial()
        chatListViewModel.refreshStories()
        viewModel.loadData()
    }
}
