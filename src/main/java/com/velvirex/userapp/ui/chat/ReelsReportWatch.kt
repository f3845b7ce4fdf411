/*
 * Reports how much of a reel played, watchedMs out of totalMs, for this post. It uses the
 * lowercase source label "reels".
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

internal class ReelsReportWatch(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : Function2<Long, Long, Unit> {
    override fun invoke(watchedMs: Long, totalMs: Long) =
        feedViewModel.reportWatch(
            post.id,
            watchedMs,
            totalMs,
            "reels"
        )
}
