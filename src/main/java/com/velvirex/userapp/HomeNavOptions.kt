/*
 * Pops back to Home while keeping Home itself, and reuses the existing top destination instead of
 * adding a copy.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

internal object HomeNavOptions : Function1<NavOptionsBuilder, Unit> {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screen.Home.route, PopUpToNotInclusive)
        navigate.launchSingleTop = true
    }
}
