/*
 * Suspends forever, waiting five seconds between steps and then animating the pager one page
 * forward, wrapping after the last banner; it ends only when its coroutine is cancelled.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.SliderItem
import kotlinx.coroutines.delay

internal suspend fun bannerAutoScroll(
    pagerState: PagerState,
    banners: State<List<SliderItem>>,
) {
    while (true) {
        delay(5000L)
        if (banners.value.isNotEmpty()) {
            // With three banners on page 2, (2 + 1) % 3 gives 0. The emptiness check above keeps
            // the modulo from dividing by zero.
            val next = (pagerState.currentPage + 1) % banners.value.size
            pagerState.animateScrollToPage(next)
        }
    }
}
