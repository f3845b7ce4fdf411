/*
 * Acts as the skip callback for an ad page in the reels pager. It reports the skip under "REELS",
 * then moves the pager to the next page when one exists.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.pager.PagerState

import com.velvirex.userapp.models.ReelListItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReelsAdSkipAdvance(
    private val feedViewModel: SocialFeedViewModel,
    private val item: ReelListItem,
    private val page: Int,
    private val reelItems: List<ReelListItem>,
    private val reelScope: CoroutineScope,
    private val pagerState: PagerState
) : Function0<Unit> {
    override fun invoke() {
        // The item must be a ReelListItem.Ad; any other item makes this cast throw.
        feedViewModel.onAdSkip((item as ReelListItem.Ad).ad, "REELS")
        (page + 1).let { next ->
            if (next < reelItems.size) {
                // scrollToPage suspends, so it runs in reelScope. On the last page, for example
                // page 4 of 5 items, next is 5 and nothing scrolls.
                reelScope.launch { pagerState.scrollToPage(next) }
            }
        }
    }
}
