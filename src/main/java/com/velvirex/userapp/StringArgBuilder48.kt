/*
 * Navigation argument configuration that declares the argument's type as a plain string.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object StringArgBuilder48 : NavArgumentBuilder.() -> Unit {
    override fun invoke(argument: NavArgumentBuilder) {
        argument.type = NavType.StringType
    }

}
