package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.cleaner.CleanerActiveScreen

internal class CleanerActiveRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing orderId argument becomes an empty string, so the placeholder order then
        // carries an empty id.
        val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
        val cleanerVm = rememberHomeServiceVm("technician")
        // Reading value during composition recomposes this route each time matchedOrder emits,
        // replacing the placeholder once it is non-null.
        val currentOrder = cleanerVm.matchedOrder.collectAsState().value
        // Until a match arrives, show a placeholder order for the requested id.
        val order = currentOrder ?: Order().also {
            it.orderId = orderId
            // The placeholder is always given this fixed status.
            it.status = "rider_assigned"
        }
        com.velvirex.userapp.ui.cleaner.CleanerActiveScreen(
            order,
            cleanerVm,
            CleanerActiveBackAction(navController),
            CleanerActiveNavigateAction(navController)
        )
    }
}
