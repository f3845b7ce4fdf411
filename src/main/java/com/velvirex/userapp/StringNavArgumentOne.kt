/*
 * Reusable argument configuration, passed as a lambda, that marks a navigation argument as
 * string-typed.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object StringNavArgumentOne : (NavArgumentBuilder) -> Unit {
    override fun invoke(it: NavArgumentBuilder) { it.type = NavType.StringType }
}
