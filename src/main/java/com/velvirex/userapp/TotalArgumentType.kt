/*
 * Configures a navigation argument as a Float when applied to a NavArgumentBuilder.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object TotalArgumentType : (NavArgumentBuilder) -> Unit {
    override fun invoke(navBuilder: NavArgumentBuilder) {
        navBuilder.type = NavType.FloatType
    }
}
