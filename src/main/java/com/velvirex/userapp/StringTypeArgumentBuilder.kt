/*
 * Sets a navigation argument's type to string, and can be passed wherever a NavArgumentBuilder
 * lambda is expected.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object StringTypeArgumentBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
