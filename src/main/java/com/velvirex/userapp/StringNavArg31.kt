/*
 * Called with a NavArgumentBuilder, it configures the argument as a string and sets no other
 * property.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private class StringNavArg31 : (NavArgumentBuilder) -> Unit {
    override operator fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
