/*
 * Argument builder lambda that declares a navigation argument as a string.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val StringTypeArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
