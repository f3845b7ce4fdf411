/*
 * Configures a navigation argument as a string that may be null.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val NullableStringNavArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    nullable = true
}
