/*
 * Shows a 160 dp rounded banner pager with page dots beneath it. Each recomposition chooses the
 * list to show: the server banners, or the bundled fallback once loading has ended with nothing.
 * That list is kept in a State from rememberUpdatedState, which the page count, the auto-scroll
 * effect and the dots all read. Auto-scroll runs in a LaunchedEffect tied to the pager state, so a
 * change of list does not restart it. Fallback pages are drawn from local drawables and server
 * pages by BannerPagerContent.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.ui.theme.primaryOrange

/**
 * Auto-scrolling home banner pager. While the first load runs it shows an empty placeholder; when
 * the server has no banners it shows the bundled fallback images.
 * SliderItem carries no link, so onBannerClick has nothing to pass yet.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeBannerSlider(
    banners: List<SliderItem>,
    onBannerClick: (String?) -> Unit,
    isLoading: Boolean
) {
    // The fallback applies only after loading finishes empty. Example: banners empty and isLoading
    // true give useFallback false, so shown stays empty and the blank placeholder is drawn.
    val useFallback = banners.isEmpty() && !isLoading
    // rememberUpdatedState refreshes this State on every recomposition without recreating it, so
    // the long-lived effect below always sees the current list.
    val shown = rememberUpdatedState(if (useFallback) HomeBannerFallback.items else banners)
    // The page count is passed as a function built over shown rather than as a fixed number, so
    // the pager can follow a new list size.
    val pagerState = rememberPagerState(pageCount = BannerCount(shown))
    LaunchedEffect(pagerState) { bannerAutoScroll(pagerState, shown) }

    Column(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xFFF3F4F6))
        ) {
            // Three cases: nothing to show yet, the bundled fallback images, or the server
            // banners.
            if (shown.value.isEmpty()) {
                Box(Modifier.fillMaxSize())
            } else if (useFallback) {
                HorizontalPager(state = pagerState) { page ->
                    val res = HomeBannerFallback.drawableId(shown.value[page].imageUrl)
                    // A fallback item whose imageUrl maps to no drawable leaves its page empty
                    // instead of failing.
                    if (res != null) {
                        Image(
                            painter = painterResource(res),
                            contentDescription = shown.value[page].title,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            } else {
                BannerPagerContent(pagerState, shown)
            }
        }
        // Dots appear only for two or more banners; a single banner gets none.
        if (shown.value.size > 1) {
            Spacer(Modifier.height(8.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // The current page's dot widens to 18 dp. Spacers go only between dots, so 3 dots
                // get 2 gaps.
                repeat(shown.value.size) { i ->
                    val active = i == pagerState.currentPage
                    Box(
                        Modifier
                            .size(width = if (active) 18.dp else 6.dp, height = 6.dp)
                            .clip(CircleShape)
                            .background(if (active) primaryOrange else Color(0xFFD1D5DB))
                    )
                    if (i < shown.value.size - 1) Spacer(Modifier.width(6.dp))
                }
            }
        }
    }
}
