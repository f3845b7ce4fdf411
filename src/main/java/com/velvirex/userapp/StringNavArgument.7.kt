/*
 * Argument builder that declares a navigation argument as string-typed.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val StringNavArgument: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }
