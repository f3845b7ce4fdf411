/*
 * Sets up a navigation argument as a string that may be null, with no default value set.
 */
package com.velvirex.userapp

private object MainActivityNavArgStringNullable : (androidx.navigation.NavArgumentBuilder) -> Unit {
    override fun invoke(builder: androidx.navigation.NavArgumentBuilder) {
        builder.type = androidx.navigation.NavType.StringType
        builder.nullable = true
    }
}
