/*
 * Exposes the feedback screen as a composable navigation route, wiring its back action to pop the
 * controller's back stack.
 */
package com.velvirex.userapp

import androidx.compose.runtime.Composable

import com.velvirex.userapp.ui.home.FeedbackScreen

internal class FeedbackRoute(
    private val navController: androidx.navigation.NavHostController,
) {
    @Composable
    operator fun invoke(
        navBackStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        FeedbackScreen(onBack = { navController.popBackStack() })
    }
}
