/*
 * Holds two fixed composable lambdas, a black back icon loaded from a drawable resource and a bold
 * "Book Now" label, each created once and returned by its own getter.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.R

internal object ComposableSingletonsCleanerReviewScreenKt {
  /**
   * painterResource runs inside the lambda, so the drawable is resolved each time the icon
   * composes, not when the object loads.
   */
  private val `lambda-1`: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_back), contentDescription = null, tint = Color.Black) }

  private val `lambda-2`: @Composable RowScope.() -> Unit = { Text(text = "Book Now", fontSize = 16.sp, fontWeight = FontWeight.Bold) }

  @JvmStatic
  internal fun `getLambda-1`(): @Composable () -> Unit {
    return `lambda-1`
  }

  @JvmStatic
  internal fun `getLambda-2`(): @Composable RowScope.() -> Unit {
    return `lambda-2`
  }
}
