/*
 * Zero-argument action that passes the post's id to onOpenReel only when post.isVideo is true;
 * otherwise nothing happens.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ProfileFeedItems6Action7(
    private val post: SocialPost,
    private val onOpenReel: (String) -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        if (post.isVideo) {
            onOpenReel(post.id)
        }
    }
}
