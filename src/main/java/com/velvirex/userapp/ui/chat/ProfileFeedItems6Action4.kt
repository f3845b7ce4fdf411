/*
 * Zero-argument action that passes the captured post's id to the supplied comment callback.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ProfileFeedItems6Action4(
    private val onComment: (String) -> Unit,
    private val post: SocialPost,
) : Function0<Unit> {
    override fun invoke() {
        onComment(post.id)
    }
}
