/*
 * Draws the text ADD MONEY in the theme's primaryOrange at 11 sp, extra bold; the RowScope
 * receiver lets it sit directly in a Row-based slot such as button content.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

internal val rechargeScreenLambda1: @Composable RowScope.() -> Unit = @Composable {
  Text(
    "ADD MONEY",
    color = primaryOrange,
    fontSize = 11.sp,
    fontWeight = FontWeight.ExtraBold
  )
}
