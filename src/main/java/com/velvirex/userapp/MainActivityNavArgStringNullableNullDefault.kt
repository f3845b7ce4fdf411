/*
 * Sets up a nullable string navigation argument that defaults to null, so a route may omit it.
 */
package com.velvirex.userapp

private object MainActivityNavArgStringNullableNullDefault : (androidx.navigation.NavArgumentBuilder) -> Unit {
    override fun invoke(builder: androidx.navigation.NavArgumentBuilder) {
        builder.type = androidx.navigation.NavType.StringType
        builder.nullable = true
        builder.defaultValue = null
    }
}
