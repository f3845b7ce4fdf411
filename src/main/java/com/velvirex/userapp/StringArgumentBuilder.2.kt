/*
 * Sets a navigation argument's type to string. A single stateless object serves every argument
 * that uses it.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object StringArgumentBuilder : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
