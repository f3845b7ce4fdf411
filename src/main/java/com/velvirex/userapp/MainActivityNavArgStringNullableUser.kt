/*
 * Sets up a nullable string navigation argument that defaults to "user" when a route omits it.
 */
package com.velvirex.userapp

private object MainActivityNavArgStringNullableUser : (androidx.navigation.NavArgumentBuilder) -> Unit {
    override fun invoke(builder: androidx.navigation.NavArgumentBuilder) {
        builder.type = androidx.navigation.NavType.StringType
        builder.nullable = true
        builder.defaultValue = "user"
    }
}
