/*
 * Toggles the like on this post through the feed view model, keyed by post id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReelsToggleLike(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : Function0<Unit> {
    override fun invoke() = feedViewModel.toggleLike(post.id)
}
