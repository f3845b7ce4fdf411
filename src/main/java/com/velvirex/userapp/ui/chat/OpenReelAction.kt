/*
 * Passes a tapped post's id to the onOpenReel callback.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class OpenReelAction(
    private val onOpenReel: (String) -> Unit
) : (SocialPost) -> Unit {
    override fun invoke(post: SocialPost) {
        onOpenReel(post.id)
    }
}
