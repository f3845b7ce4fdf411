package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/**
 * Argument builder callback that sets the navigation argument's type to NavType.StringType for a
 * route.
 */
internal object StringNavArgument39: Function1<NavArgumentBuilder, Unit> {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
