/*
 * Zero-argument action that hands the whole captured post, not just its id, to the share callback.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ProfileFeedItems6Action5(
    private val onShare: (SocialPost) -> Unit,
    private val post: SocialPost,
) : Function0<Unit> {
    override fun invoke() {
        onShare(post)
    }
}
