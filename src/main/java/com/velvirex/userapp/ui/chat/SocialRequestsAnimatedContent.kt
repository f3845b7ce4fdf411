/*
 * Chooses what an animated tab switcher shows for the selected tab index. The requests tab gets
 * accept and decline actions built around the view model, and both tabs pass taps on to
 * onUserClick.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.velvirex.userapp.models.User

internal class SocialRequestsAnimatedContent(
        private val viewModel: FriendViewModel,
        private val onUserClick: (User) -> Unit,
        private val filteredFriends: List<User>,
        private val requests: State<List<User>>,
        private val friends: State<List<User>>,
    ) : @Composable (AnimatedContentScope, Int) -> Unit {
    // Tab 0 shows pending requests, any other tab shows the friends list.
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, selectedTab: Int) {
        if (selectedTab == 0) {
            // Shows loading only while the view model is loading and the requests list is empty,
            // so requests that are already known stay visible during a reload.
            RequestsTabContent(viewModel.isLoading && socialRequestsScreenRequests(requests).isEmpty(), socialRequestsScreenRequests(requests), AcceptFriendRequestAction(viewModel), DeclineFriendRequestAction(viewModel), onUserClick)
        } else {
            // Loading checks the full friends list but the tab shows filteredFriends, so an empty
            // filter result over a non-empty list never shows loading.
            FriendsTabContent(viewModel.isLoading && socialRequestsScreenFriends(friends).isEmpty(), filteredFriends, onUserClick)
        }
    }
}
