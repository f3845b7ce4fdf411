/*
 * Integer navigation argument setup, stored as a lambda to pass to navArgument.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val IntNavArgumentTwo: NavArgumentBuilder.() -> Unit = { type = NavType.IntType }
