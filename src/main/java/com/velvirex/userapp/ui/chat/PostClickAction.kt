/*
 * Zero-argument callback that passes its stored post to onClick when invoked.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class PostClickAction(
    private val onClick: (SocialPost) -> Unit,
    private val post: SocialPost,
) : () -> Unit {
    override fun invoke() = onClick(post)
}
