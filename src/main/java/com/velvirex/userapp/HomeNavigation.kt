/*
 * Navigation options for reaching Home. Entries above Home are popped while Home stays, and
 * launchSingleTop stops a duplicate Home from landing on top.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

internal object HomeNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(route = Screen.Home.route, popUpToBuilder = ExclusivePopUp)
        builder.launchSingleTop = true
    }
}
