/*
 * Zero-argument action that passes the captured post's authorUserId, not its post id, to the feed
 * view model's unfollowAuthor.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

@Suppress("ktlint:standard:function-naming")
internal class ProfileFeedItems6Action13(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
) : Function0<Unit> {
    override fun invoke() {
        feedViewModel.unfollowAuthor(post.authorUserId)
    }
}
