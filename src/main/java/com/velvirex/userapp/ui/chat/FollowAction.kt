/*
 * Click handler that asks the feed view model to follow a user, and does nothing for ids of zero
 * or below.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState

private class FollowAction(
    private val uid: Int,
    private val feedViewModel: SocialFeedViewModel,
    private val isFollowing: Boolean,
    private val selectedTab: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (uid > 0) {
            // The flag passed is true when already following or when tab index 1 is selected.
            feedViewModel.followUser(uid, isFollowing || selectedTab.intValue == 1)
        }
    }
}
