/*
 * Options for navigating to Home. They clear the back stack down to Home and avoid a duplicate
 * entry on top.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder

import com.velvirex.userapp.ui.navigation.Screen

internal object HomeNavigateOptions : Function1<NavOptionsBuilder, Unit> {

    override fun invoke(options: NavOptionsBuilder) {
        options.popUpTo(Screen.Home.route) {
            // false keeps Home itself on the stack.
            inclusive = false
        }
        options.launchSingleTop = true
    }
}
