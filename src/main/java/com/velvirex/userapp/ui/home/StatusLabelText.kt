/*
 * Draws the status badge text of the loan result dialog, upper-casing the given label and padding
 * it so the rounded surface around it forms a pill. The text color follows isSuccess, and
 * uppercase() uses the invariant locale, so the device language does not change the letters.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.padding

internal class StatusLabelText(
    private val statusLabel: String,
    private val isSuccess: Boolean
) {
    @Composable
    operator fun invoke() {
    Text(
        text = statusLabel.uppercase(),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = if (isSuccess) Color(0xFFC2410C) else Color(0xFFB91C1C),
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
    }
}
