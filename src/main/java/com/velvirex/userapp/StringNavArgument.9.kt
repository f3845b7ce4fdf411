/*
 * Configures a navigation argument as a string that cannot be null.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val StringNavArgument: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }
