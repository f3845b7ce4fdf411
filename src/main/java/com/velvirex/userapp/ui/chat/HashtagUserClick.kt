/*
 * Opens the author's profile with their name and avatar URL, but only when the post has an
 * authorUserId; otherwise the click does nothing.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class HashtagUserClick(
    private val post: SocialPost,
    private val onUserClick: (Int, String?, String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        post.authorUserId?.let { userId ->
            onUserClick(userId, post.authorName, post.authorAvatarUrl)
        }
    }
}
