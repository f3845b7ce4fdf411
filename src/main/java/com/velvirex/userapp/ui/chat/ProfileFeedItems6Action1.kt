/*
 * Zero-argument action bound to one post that passes that post's id to the supplied toggle-expand
 * callback.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ProfileFeedItems6Action1(
    private val onToggleExpand: (String) -> Unit,
    private val post: SocialPost,
) : Function0<Unit> {
    override fun invoke() {
        onToggleExpand(post.id)
    }
}
