/*
 * Navigates to the home route as a callback, keeping an existing home entry but popping everything
 * above it and reusing the top instance instead of stacking a duplicate.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.navigation.Screen

private class HomeNavigate(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Home.route) {
            popUpTo(Screen.Home.route) { inclusive = false }
            launchSingleTop = true
        }
    }
}
