/*
 * Pops everything above Home while keeping Home itself, and single top stops a second Home copy,
 * so a stack of Home, A, B becomes Home.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

internal object HomeNavigationOptions : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(Screen.Home.route, PopUpToNotInclusive)
        options.launchSingleTop = true
    }
}
