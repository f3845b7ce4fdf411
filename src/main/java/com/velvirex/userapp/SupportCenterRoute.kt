/*
 * Renders the support center, wiring back to a single pop and each of its three options to a
 * navigate call on a plain string route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.SupportCenterScreen

internal class SupportCenterRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // These route strings must match destinations registered in the nav graph, or navigate
        // throws.
        SupportCenterScreen(
            onBackClick = { navController.popBackStack() },
            onHelpCenterClick = { navController.navigate("help_center") },
            onCreateTicketClick = { navController.navigate("create_ticket") },
            onFeedbackClick = { navController.navigate("feedback") }
        )
    }
}
