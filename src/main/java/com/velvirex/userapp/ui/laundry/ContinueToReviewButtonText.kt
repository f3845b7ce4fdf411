/*
 * Renders the fixed "Continue to Review" label in bold at 16sp.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.ContinueToReviewButtonText() {
    Text(
        "Continue to Review",
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}
