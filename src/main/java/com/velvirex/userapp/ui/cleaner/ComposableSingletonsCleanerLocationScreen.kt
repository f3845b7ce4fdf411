/*
 * Stores three fixed composable lambdas: a current-location icon, a bold "Confirm Location" label
 * and a small gray close icon. Each one is built once when the object initializes. Its matching
 * getter returns that same instance on every call, so content passed from here keeps a stable
 * identity.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.theme.primaryOrange

internal object ComposableSingletonsCleanerLocationScreenKt {
  /**
   * A null contentDescription marks this icon as decorative for accessibility services.
   */
  private val `lambda-1`: @Composable () -> Unit = { Icon(imageVector = Icons.Default.MyLocation, contentDescription = null, tint = primaryOrange) }

  private val `lambda-2`: @Composable RowScope.() -> Unit = { Text(text = "Confirm Location", fontSize = 16.sp, fontWeight = FontWeight.Bold) }

  /**
   * Sized to 18.dp here, while the other icons in this object keep the default icon size.
   */
  private val `lambda-3`: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Close, contentDescription = null, modifier = Modifier.size(18.dp), tint = Color.Gray) }

  @JvmStatic
  internal fun `getLambda-1`(): @Composable () -> Unit {
    return `lambda-1`
  }

  @JvmStatic
  internal fun `getLambda-2`(): @Composable RowScope.() -> Unit {
    return `lambda-2`
  }

  @JvmStatic
  internal fun `getLambda-3`(): @Composable () -> Unit {
    return `lambda-3`
  }
}
