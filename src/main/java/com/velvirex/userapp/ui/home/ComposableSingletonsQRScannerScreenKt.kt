/*
 * Publishes qrScannerScreenLambda1, the white close icon, as one static JVM field.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName")
object `ComposableSingletons$QRScannerScreenKt` {
  @JvmField
  val lambda_1: @Composable () -> Unit = qrScannerScreenLambda1
}
