/*
 * Sets up a navigation argument as a string type that may be null.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val NullableStringArgumentConfig: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    nullable = true
}
