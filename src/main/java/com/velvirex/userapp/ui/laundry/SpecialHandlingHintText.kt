/*
 * Shows a fixed, light-gray prompt at 13sp that ends with an ellipsis.
 */
package com.velvirex.userapp.ui.laundry

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

@Composable
internal fun SpecialHandlingHintText() {
    Text(
        "Special handling, gate codes, or where to leave the items...",
        fontSize = 13.sp,
        color = Color.LightGray
    )
}
