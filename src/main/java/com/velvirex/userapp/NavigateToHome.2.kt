/*
 * Callback that navigates to Home with HomeNavigation options. It trims the entries above Home and
 * avoids a duplicate Home on top.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateToHome(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(route = Screen.Home.route, builder = HomeNavigation)
    }
}
