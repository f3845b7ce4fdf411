/*
 * Zero-argument action that hands the whole captured post to the edit callback.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

@Suppress("ktlint:standard:function-naming")
internal class ProfileFeedItems6Action8(
    private val onEdit: (SocialPost) -> Unit,
    private val post: SocialPost,
) : Function0<Unit> {
    override fun invoke() {
        onEdit(post)
    }
}
