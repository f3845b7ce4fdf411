/*
 * Publishes six recharge-screen composables as static JVM fields; lambda_1 and lambda_4 take
 * RowScope as receiver and so fit only Row content slots, while the other four fit any plain
 * composable slot.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName")
object `ComposableSingletons$RechargeScreenKt` {
  @JvmField
  val lambda_1: @Composable RowScope.() -> Unit = rechargeScreenLambda1

  @JvmField
  val lambda_2: @Composable () -> Unit = rechargeScreenLambda2

  @JvmField
  val lambda_3: @Composable () -> Unit = rechargeScreenLambda3

  @JvmField
  val lambda_4: @Composable RowScope.() -> Unit = rechargeScreenLambda4

  @JvmField
  val lambda_5: @Composable () -> Unit = rechargeScreenLambda5

  @JvmField
  val lambda_6: @Composable () -> Unit = rechargeScreenLambda6
}
