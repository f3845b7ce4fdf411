/*
 * Sends a follow action for the reel's author and passes isFollowing to followUser unchanged.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReelsFollowAuthor(
    private val post: SocialPost,
    private val feedViewModel: SocialFeedViewModel,
    private val isFollowing: Boolean
) : Function0<Unit> {
    override fun invoke() {
        // Nothing is sent when the post has no author user id.
        post.authorUserId?.let { feedViewModel.followUser(it, isFollowing) }
    }
}
