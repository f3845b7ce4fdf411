/*
 * Sets the chosen reaction emoji on this post and passes the emoji string through unchanged.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReelsSetReactionEmoji(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : Function1<String, Unit> {
    override fun invoke(emoji: String) =
        feedViewModel.setReactionEmoji(post.id, emoji)
}
