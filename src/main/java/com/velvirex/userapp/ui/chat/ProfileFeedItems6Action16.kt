/*
 * One-argument action that votes in the captured post's poll by passing its id and the chosen
 * option id to votePoll.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ProfileFeedItems6Action16(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost,
) : Function1<String, Unit> {
    override fun invoke(optionId: String) {
        feedViewModel.votePoll(post.id, optionId)
    }
}
