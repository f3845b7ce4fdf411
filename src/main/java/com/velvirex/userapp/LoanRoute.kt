/*
 * Shows the loan screen with no preselected offer; back pops the stack, and the navigation
 * controller is handed to the screen for its own onward navigation.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.LoanScreen

internal class LoanRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, it: NavBackStackEntry) {
        LoanScreen(
            onBack = { navController.popBackStack() },
            navController = navController,
        )
    }
}
