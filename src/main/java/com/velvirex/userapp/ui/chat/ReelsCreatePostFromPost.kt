/*
 * Opens post creation from an existing post by putting it in the shared EditPostSession, then
 * calls onCreatePost.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.utils.EditPostSession

internal class ReelsCreatePostFromPost(
    private val post: SocialPost,
    private val onCreatePost: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // This is set first, so the session already holds the post when onCreatePost runs.
        EditPostSession.current = post
        onCreatePost()
    }
}
