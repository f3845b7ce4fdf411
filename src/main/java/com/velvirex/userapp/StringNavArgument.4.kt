/*
 * Used as a navArgument builder block; arguments set up this way are read from the entry's Bundle
 * with getString.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

/** Declares the nav argument as NavType.StringType. */
internal object StringNavArgument : (NavArgumentBuilder) -> Unit {
    override fun invoke(array: NavArgumentBuilder) {
        array.type = NavType.StringType
    }
}
