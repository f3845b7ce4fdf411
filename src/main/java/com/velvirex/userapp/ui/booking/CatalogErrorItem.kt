/*
 * Shows the view model's catalog error message as a small caption in the secondary text color.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class CatalogErrorItem(
    private val viewModel: BookingViewModel
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = viewModel.catalogError!!,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            color = BookingTheme.TextSecondary,
            fontSize = 12.sp,
        )
    }
}
