/*
 * Renders the home service landing screen as a route body with three positional callbacks: one
 * pops the back stack, and the others open the cleaner and technician service routes.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.homeservice.HomeServiceLandingScreen

class HomeServiceScreen(private val navController: NavHostController) {
    @Composable
    operator fun invoke(composable: AnimatedContentScope, entry: NavBackStackEntry) {
        HomeServiceLandingScreen(
            { navController.popBackStack() },
            { navController.navigate("cleaner_service") },
            { navController.navigate("technician_service") },
        )
    }
}
