package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.pager.PagerState
import com.velvirex.userapp.models.ReelListItem
import com.velvirex.userapp.models.SocialPost

/**
 * Scrolls the reels pager so that [post] is the currently visible page.
 * If the post is not part of the current [reelItems], this is a no-op.
 */
private suspend fun scrollToPost(
    reelItems: List<ReelListItem>,
    pagerState: PagerState,
    post: SocialPost
) {
    // Ads never match, but they still count toward the index. For example, [Ad, Reel(a)] puts post
    // a at page 1. Only the first match is used.
    val targetIndex = reelItems.indexOfFirst { it is ReelListItem.Reel && it.post.id == post.id }
    if (targetIndex >= 0) {
        pagerState.scrollToPage(targetIndex)
    }
}
