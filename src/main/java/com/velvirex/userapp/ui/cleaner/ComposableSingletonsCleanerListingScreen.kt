/*
 * Provides a single shared back-arrow icon lambda, allocated once with the object and returned by
 * its static getter on every call.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.velvirex.userapp.ui.cleaner.components.cleanerTextPrimary

internal object ComposableSingletonsCleanerListingScreenKt {
  /**
   * Tinted with cleanerTextPrimary rather than the teal used by the detail screen's back arrow.
   */
  private val `lambda-1`: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = cleanerTextPrimary) }

  @JvmStatic
  internal fun `getLambda-1`(): @Composable () -> Unit {
    return `lambda-1`
  }
}
