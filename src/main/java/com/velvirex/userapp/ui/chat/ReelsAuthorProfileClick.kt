/*
 * Passes a reel author tap to the profile callback with the post's author id, name and avatar URL.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReelsAuthorProfileClick(
    private val post: SocialPost,
    private val onAuthorProfileClick: (userId: Int, authorName: String, authorAvatarUrl: String?) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // With no author user id the tap is ignored.
        post.authorUserId?.let { userId ->
            onAuthorProfileClick(userId, post.authorName, post.authorAvatarUrl)
        }
    }
}
