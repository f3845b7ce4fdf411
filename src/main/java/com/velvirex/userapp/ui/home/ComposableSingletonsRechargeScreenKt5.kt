/*
 * Draws the fixed text 01XXX XXXXXX in colour 0xFF94A3B8, whose leading FF byte makes it fully
 * opaque.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal val rechargeScreenLambda5: @Composable () -> Unit = @Composable {
  Text("01XXX XXXXXX", color = Color(0xFF94A3B8))
}
