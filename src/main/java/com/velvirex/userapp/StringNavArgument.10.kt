/*
 * Builder lambda that types a navigation argument as a string.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val StringNavArgument: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
}
