/*
 * Shared argument setup that marks a navigation argument as a string.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private val StringArgumentBuilder: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }
