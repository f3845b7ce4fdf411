/*
 * Callback that passes the post's author id to the view model's unfollowAuthor unchanged, even
 * when it is null.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class UnfollowAuthor(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : () -> Unit {
    override fun invoke() {
        feedViewModel.unfollowAuthor(post.authorUserId)
    }
}
