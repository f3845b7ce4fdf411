/*
 * Binds one post to a selection callback, so calling it with no arguments selects that post.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

class ReelsSearchPostSelectAction(private val onSelect: (SocialPost) -> Unit, private val post: SocialPost) :
    () -> Unit {
    override fun invoke() = onSelect(post)
}
