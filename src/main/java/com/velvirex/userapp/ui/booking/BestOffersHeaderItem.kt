/*
 * Renders the "Best offers" section header, whose more action writes that same title into the view
 * model's categoryChip.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class BestOffersHeaderItem(
    private val viewModel: BookingViewModel
) {
    @Composable
    fun LazyItemScope.Content() {
        SectionHeader(
            "Best offers",
            onMore = {
            viewModel.categoryChip = "Best offers"
        },
        )
    }
}
