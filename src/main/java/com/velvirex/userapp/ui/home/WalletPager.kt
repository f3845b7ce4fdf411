/*
 * Draws the virtual cards as a horizontal pager, one VirtualCardItem per page, with a height that
 * scales with the width of the enclosing BoxWithConstraints. Each page reads cards by its index,
 * so the page count in pagerState must not exceed the card list size.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.models.VirtualCard

@Composable
private fun BoxWithConstraintsScope.WalletPager(
    pagerState: PagerState,
    cards: State<List<VirtualCard>>
) {
    // Card height follows the available width, kept between 180dp and 240dp.
    val pagerHeight = ((maxWidth - 40.dp) * 0.63f).coerceIn(180.dp, 240.dp)
    // Height is width minus 40dp, times 0.63: a 360dp width gives 201.6dp, and a 500dp width gives
    // 289.8dp, clamped to 240dp. Swiping is enabled only with two or more cards.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxWidth()
            .height(pagerHeight),
        contentPadding = PaddingValues(horizontal = 20.dp),
        pageSpacing = 16.dp,
        userScrollEnabled = cards.value.size > 1
    ) { page ->
        VirtualCardItem(card = cards.value[page])
    }
}
