/*
 * Returns the page content for a pager, which looks up each page's banner by index, so the page
 * count must not exceed banners.size. The click handler is remembered with both the callback and
 * the banner as keys, so it is rebuilt only when either one changes.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.ui.cleaner.components.GlassCard

// Pager page: a full-size clickable glass card showing the banner at the page index.
private fun cleanerBannerPage(
    banners: List<CleanerBanner>,
    onServiceClick: (String) -> Unit,
): @Composable PagerScope.(Int) -> Unit = { index ->
    val banner: CleanerBanner = banners[index]
    val cardModifier: Modifier = Modifier.fillMaxSize()
    val onBannerClick: () -> Unit = remember(onServiceClick, banner) {
        { onServiceClick(banner.serviceId) }
    }
    GlassCard(
        modifier = cardModifier.clickable(onClick = onBannerClick),
        cornerRadius = 24.dp,
    ) {
        // The whole card is the click target, so a tap anywhere on the banner opens its service.
        BannerContent(banner)
    }
}
