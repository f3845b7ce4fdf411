/*
 * Holds a single back-arrow icon lambda tinted cleanerTealDark, created once with the object and
 * returned as the same instance by its static getter.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.velvirex.userapp.ui.cleaner.components.cleanerTealDark

internal object ComposableSingletonsCleanerDetailScreenKt {
  /**
   * The "Back" text is what accessibility services announce for this icon.
   */
  private val `lambda-1`: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = cleanerTealDark) }

  @JvmStatic
  internal fun `getLambda-1`(): @Composable () -> Unit {
    return `lambda-1`
  }
}
