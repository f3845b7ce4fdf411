package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

/** Opens videos as reels by id, other posts directly. */
internal class OpenPostAction(
    private val post: SocialPost,
    private val onOpenReel: (String) -> Unit,
    private val onOpenPost: (SocialPost) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Videos pass only the id, so the reel handler never receives the post object.
        if (post.isVideo) onOpenReel(post.id)
        else onOpenPost(post)
    }
}
