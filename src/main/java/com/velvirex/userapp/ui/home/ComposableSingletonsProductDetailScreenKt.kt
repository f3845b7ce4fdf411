/*
 * Exposes eight composable content lambdas as static JVM fields of one object, each pointing at a
 * top-level value elsewhere in the package, so Kotlin and Java callers reuse the same instances.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Suppress("ObjectPropertyName")
object `ComposableSingletons$ProductDetailScreenKt` {
  @JvmField
  val lambda_1: @Composable () -> Unit = productDetailScreenLambda1

  @JvmField
  val lambda_2: @Composable () -> Unit = productDetailScreenLambda2

  @JvmField
  val lambda_3: @Composable () -> Unit = productDetailScreenLambda3

  /**
   * Lambdas 4 to 6 take RowScope as receiver, so they fit only Row-based content slots.
   */
  @JvmField
  val lambda_4: @Composable RowScope.() -> Unit = productDetailScreenLambda4

  @JvmField
  val lambda_5: @Composable RowScope.() -> Unit = productDetailScreenLambda5

  @JvmField
  val lambda_6: @Composable RowScope.() -> Unit = productDetailScreenLambda6

  @JvmField
  val lambda_7: @Composable () -> Unit = productDetailScreenLambda7

  @JvmField
  val lambda_8: @Composable () -> Unit = productDetailScreenLambda8
}
