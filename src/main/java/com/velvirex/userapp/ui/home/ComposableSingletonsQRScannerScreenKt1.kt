/*
 * Draws the Material Close icon in white, labelled "Close" for accessibility; it takes no
 * receiver, so it fits any composable slot.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val qrScannerScreenLambda1: @Composable () -> Unit = @Composable {
  Icon(Icons.Default.Close, "Close", tint = Color.White)
}
