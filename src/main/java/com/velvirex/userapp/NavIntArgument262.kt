/*
 * Configures a navigation argument as NavType.IntType, for use as a NavArgumentBuilder block.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object NavIntArgument262 : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.IntType
    }
}
