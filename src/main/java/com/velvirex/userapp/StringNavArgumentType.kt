/*
 * Argument-builder lambda that, when applied, declares a navigation argument as a string type.
 */
package com.velvirex.userapp

import androidx.navigation.NavType

object StringNavArgumentType : (androidx.navigation.NavArgumentBuilder) -> Unit {
    override fun invoke(builder: androidx.navigation.NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
