/*
 * Callback that forwards the watched and total amounts for this post to the view model, tagged
 * with the "feed" source.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReportWatch(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : (Long, Long) -> Unit {
    override fun invoke(watched: Long, total: Long) {
        feedViewModel.reportWatch(post.id, watched, total, "feed")
    }
}
