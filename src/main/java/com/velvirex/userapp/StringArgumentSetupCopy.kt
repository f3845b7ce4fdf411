/*
 * Does the same as StringArgumentSetup: it sets the given navigation argument builder's type to
 * string.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object StringArgumentSetupCopy : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) { builder.type = NavType.StringType }
}
