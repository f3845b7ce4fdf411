/*
 * Asks the feed view model to boost this post, identified by its id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReelsRequestBoost(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : Function0<Unit> {
    override fun invoke() = feedViewModel.requestBoost(post.id)
}
