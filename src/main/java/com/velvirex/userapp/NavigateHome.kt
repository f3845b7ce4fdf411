/*
 * Navigates to Home through HomeNavOptions, so entries above Home are popped and Home isn't
 * duplicated.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateHome(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate(Screen.Home.route, HomeNavOptions)
    }
}
