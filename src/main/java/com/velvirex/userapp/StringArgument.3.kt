/*
 * Argument setup that only marks a route argument as a string, leaving its other settings at their
 * defaults.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val StringArgument = object : Function1<NavArgumentBuilder, Unit> {
        override fun invoke(builder: NavArgumentBuilder) {
            builder.type = NavType.StringType
        }
    }
