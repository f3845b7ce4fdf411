/*
 * Callback that calls the view model's prepareReelStart for the post first, then passes the post's
 * id to onOpenReel.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class OpenReel(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
    private val onOpenReel: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        feedViewModel.prepareReelStart(post.id)
        onOpenReel(post.id)
    }
}
