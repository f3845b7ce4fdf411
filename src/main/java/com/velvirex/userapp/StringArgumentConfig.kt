/*
 * Sets up a navigation argument as a string, left non-nullable by default.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val StringArgumentConfig: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
