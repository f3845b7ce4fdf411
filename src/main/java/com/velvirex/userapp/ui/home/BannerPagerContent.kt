/*
 * Fills the pager with one cropped, full-size image per banner.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import com.velvirex.userapp.models.SliderItem
import com.velvirex.userapp.utils.ChatUtils

@Composable
internal fun ColumnScope.BannerPagerContent(
    pagerState: PagerState,
    banners: State<List<SliderItem>>,
) {
    // Each page reads the banner at the same index from the current list value.
    HorizontalPager(state = pagerState) { page ->
        AsyncImage(
            model = ChatUtils.getFullMediaUrl(banners.value[page].imageUrl, "uploads/banners/"),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}
