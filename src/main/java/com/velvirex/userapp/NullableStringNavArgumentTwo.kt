/*
 * Identical nullable string argument setup, held under a second name.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val NullableStringNavArgumentTwo: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    nullable = true
}
