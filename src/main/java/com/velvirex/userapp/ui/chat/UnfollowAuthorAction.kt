/*
 * Asks the feed view model to unfollow the author of the captured post, by author user id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class UnfollowAuthorAction(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.unfollowAuthor(post.authorUserId)
    }
}
