/*
 * Publishes profileScreenLambda1, the white back icon, as one static JVM field.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName")
object `ComposableSingletons$ProfileScreenKt` {
  @JvmField
  val lambda_1: @Composable () -> Unit = profileScreenLambda1
}
