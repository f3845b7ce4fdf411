/*
 * Argument configurator that sets a navigation argument's type to NavType.FloatType, so its route
 * value is parsed as a Float.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object FloatNavArgument : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(it: NavArgumentBuilder) {
        it.type = NavType.FloatType;
    }
}
