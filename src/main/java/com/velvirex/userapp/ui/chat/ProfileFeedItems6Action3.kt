/*
 * One-argument action that sets the given emoji string as the reaction on the captured post
 * through setReactionEmoji.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

@Suppress("ktlint:standard:function-naming")
internal class ProfileFeedItems6Action3(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        feedViewModel.setReactionEmoji(post.id, it)
    }
}
