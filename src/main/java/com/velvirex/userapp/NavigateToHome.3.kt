/*
 * Navigates to the home route, popping the back stack up to destination id 0 through
 * PopUpToStartOptions.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateToHome(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigate(Screen.Home.route, PopUpToStartOptions)
}
