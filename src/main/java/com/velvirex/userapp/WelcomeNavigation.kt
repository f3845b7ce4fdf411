/*
 * Navigation options that pop up to and including the existing Welcome entry, so the newly pushed
 * Welcome replaces the old one.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

internal object WelcomeNavigation : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(route = Screen.Welcome.route, popUpToBuilder = InclusivePopUp)
    }
}
