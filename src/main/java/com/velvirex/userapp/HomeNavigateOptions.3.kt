/*
 * Navigation options that pop entries above "home" while keeping it, and reuse the target if it is
 * already on top.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

internal val HomeNavigateOptions = object : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo("home", PopUpToNotInclusive)
        builder.launchSingleTop = true
    }
}
