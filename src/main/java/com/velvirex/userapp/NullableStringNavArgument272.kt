/*
 * Sets up a navigation argument as a nullable String, so the route accepts a missing value.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

private object NullableStringNavArgument272 : (NavArgumentBuilder) -> kotlin.Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = true
    }
}
