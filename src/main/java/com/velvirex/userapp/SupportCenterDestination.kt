/*
 * Shows the support center screen and maps each of its buttons to a navigation action: back pops
 * the stack, and the other three open the help_center, create_ticket and feedback routes.
 */
package com.velvirex.userapp

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.SupportCenterScreen

class SupportCenterDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: androidx.compose.animation.AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        SupportCenterScreen(
            onBack = { navController.popBackStack() },
            onOpenHelpCenter = { navController.navigate("help_center") },
            onOpenCreateTicket = { navController.navigate("create_ticket") },
            onOpenFeedback = { navController.navigate("feedback") },
        )
    }
}
