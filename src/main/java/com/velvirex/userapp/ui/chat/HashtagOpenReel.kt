/*
 * Opens the reel by passing only the captured post's id to the callback.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class HashtagOpenReel(
    private val onOpenReel: (String) -> Unit,
    private val post: SocialPost
) : () -> Unit {
    override fun invoke() {
        onOpenReel(post.id)
    }
}
