/*
 * Sets up a navigation argument as a string type, with nullability and default value left unset.
 */
package com.velvirex.userapp

private object MainActivityNavArgString : (androidx.navigation.NavArgumentBuilder) -> Unit {
    override fun invoke(builder: androidx.navigation.NavArgumentBuilder) {
        builder.type = androidx.navigation.NavType.StringType
    }
}
