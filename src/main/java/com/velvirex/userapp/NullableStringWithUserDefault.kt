/*
 * Nullable string navigation argument that yields "user" when the route omits it.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val NullableStringWithUserDefault: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    nullable = true
    defaultValue = "user"
}
