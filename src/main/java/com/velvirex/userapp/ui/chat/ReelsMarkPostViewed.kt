/*
 * Marks the given post as viewed through the feed view model, keyed by its id.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReelsMarkPostViewed(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : Function0<Unit> {
    override fun invoke() = feedViewModel.markPostViewed(post.id)
}
