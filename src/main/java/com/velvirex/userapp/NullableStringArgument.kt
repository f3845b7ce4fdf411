/*
 * Argument setup for an optional route argument: typed as a string, allowed to be null, and null
 * when the route leaves it out.
 */
package com.velvirex.userapp

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal val NullableStringArgument = object : Function1<NavArgumentBuilder, Unit> {
            override fun invoke(builder: NavArgumentBuilder) {
                builder.type = NavType.StringType
                builder.nullable = true
                builder.defaultValue = null
            }
        }
