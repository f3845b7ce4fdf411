/*
 * Sets up a navigation argument as a non-nullable String, for use in route declarations.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private object StringNavArgument271 : (NavArgumentBuilder) -> kotlin.Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
