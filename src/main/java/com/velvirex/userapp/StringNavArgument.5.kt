/*
 * Sets a navigation argument's type to string; the object can be passed wherever a
 * NavArgumentBuilder configuration block is expected.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object StringNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(navArgument: NavArgumentBuilder): Unit {
        navArgument.type = NavType.StringType
    }
}
