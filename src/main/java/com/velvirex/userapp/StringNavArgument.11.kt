/*
 * Marks a navigation argument as string-typed when applied to its builder.
 */
package com.velvirex.userapp

internal class StringNavArgument : (androidx.navigation.NavArgumentBuilder) -> Unit {
    override fun invoke(it: androidx.navigation.NavArgumentBuilder) {
        it.type = androidx.navigation.NavType.StringType
    }
}
