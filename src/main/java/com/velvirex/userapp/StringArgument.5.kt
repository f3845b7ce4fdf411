/*
 * Navigation argument configurator that sets an argument's type to string, reusable as the builder
 * lambda in a route's argument declaration.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object StringArgument : Function1<NavArgumentBuilder, Unit> {
    override fun invoke(it: NavArgumentBuilder) { it.type = NavType.StringType }
}
