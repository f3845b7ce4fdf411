/*
 * Draws the "Top rated" section header after a 20 dp spacer; its more action writes "Trending"
 * into the view model's categoryChip.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TopRatedItem(
    private val viewModel: BookingViewModel
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(Modifier.height(20.dp))
        SectionHeader(
            "Top rated",
            onMore = { viewModel.categoryChip = "Trending" },
        )
    }
}
