/*
 * Keeps two fixed composable lambdas, a "Go Back" label and a back-arrow icon, each created once
 * and returned unchanged by its getter.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.velvirex.userapp.ui.cleaner.components.cleanerTextPrimary

internal object ComposableSingletonsCleanerLandingScreenKt {
  /**
   * Declared with a RowScope receiver, so it can only be invoked inside a Row-scoped slot such as
   * a Material3 button's content.
   */
  private val `lambda-1`: @Composable RowScope.() -> Unit = { Text("Go Back") }

  private val `lambda-2`: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = cleanerTextPrimary) }

  @JvmStatic
  internal fun `getLambda-1`(): @Composable RowScope.() -> Unit {
    return `lambda-1`
  }

  @JvmStatic
  internal fun `getLambda-2`(): @Composable () -> Unit {
    return `lambda-2`
  }
}
