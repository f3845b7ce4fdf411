package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

/** Returns to home, keeping the existing home entry and avoiding a duplicate on top. */
internal class NavigateHomeAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Home.route) {
            // Entries above home are popped while home stays, and launchSingleTop then reuses that
            // entry instead of adding another.
            popUpTo(Screen.Home.route) { inclusive = false }
            launchSingleTop = true
        }
    }
}
