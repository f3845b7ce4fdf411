/*
 * Callback that passes a chosen emoji string to the view model as this post's reaction.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class SetReactionEmoji(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        feedViewModel.setReactionEmoji(post.id, emoji)
    }
}
