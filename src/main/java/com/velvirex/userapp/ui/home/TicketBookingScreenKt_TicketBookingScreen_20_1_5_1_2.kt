/*
 * Renders the text label inside a travel class chip from a captured name and selection flag. Both
 * are fixed when the object is built, so a changed selection needs a new instance to show the
 * other color.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class TicketBookingScreenKt_TicketBookingScreen_20_1_5_1_2(
    private val className: String,
    private val isSelected: Boolean,
) {
    // Label of a travel class chip; white text when the chip is selected.
    @Composable
    operator fun invoke() {
        // The padding sets the chip's inner spacing around the label text.
        Text(
            text = className,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = if (isSelected) Color.White else Color.Black,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
