/*
 * Argument builder that declares a navigation argument's type as string, for use in navArgument
 * declarations.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object StringNavArgument : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
