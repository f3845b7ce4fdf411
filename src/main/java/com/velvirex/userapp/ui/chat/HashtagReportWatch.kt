/*
 * Forwards the card's two Long watch values to reportWatch, together with the post id and the
 * constant label "hashtag".
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPost

private class HashtagReportWatch(
    private val feedViewModel: SocialFeedViewModel,
    private val post: SocialPost
) : (Long, Long) -> Unit {
    override fun invoke(p1: Long, p2: Long) {
        feedViewModel.reportWatch(post.id, p1, p2, "hashtag")
    }
}
