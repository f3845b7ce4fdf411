/*
 * Navigates back to the home route as a no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

private class HomeNavigation(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Home.route) {
            // Everything above home is popped but home stays; launchSingleTop then reuses that
            // entry instead of stacking a copy.
            popUpTo(Screen.Home.route) { inclusive = false }
            launchSingleTop = true
        }
    }
}
