/*
 * Callable that returns to the Home screen and clears the screens stacked above it.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateToHome(val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Home.route) {
            // Keeps the Home entry itself, and launchSingleTop stops a duplicate Home from being
            // stacked.
            popUpTo(Screen.Home.route) { inclusive = false }
            launchSingleTop = true
        }
    }
}
