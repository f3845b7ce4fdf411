/*
 * Two composable route handlers read an order id from the back-stack entry, get a home-service
 * view model keyed by a role string, and render CleanerActiveScreen with whatever order that view
 * model has matched. While the matched-order flow is still null, each one builds a local Order
 * that carries the requested id and the status "rider_assigned". The two handlers differ in the
 * role key ("technician" or "cleaner") and in the callback objects they pass for going back and
 * for navigating.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.cleaner.CleanerActiveScreen

internal class TechnicianActiveRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If the arguments bundle or the orderId key is missing, the id falls back to an empty
        // string rather than failing.
        val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
        val cleanerVm = rememberHomeServiceVm("technician")
        // collectAsState subscribes during composition, so a later match recomposes this route and
        // replaces the placeholder.
        val currentOrder = cleanerVm.matchedOrder.collectAsState().value
        // Until a match arrives, show a placeholder order for the requested id.
        val order = currentOrder ?: Order().also {
            it.orderId = orderId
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

internal class CleanerActiveRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val orderId = backStackEntry.arguments?.getString("orderId").orEmpty()
        val cleanerVm = rememberHomeServiceVm("cleaner")
        val matchedOrder by cleanerVm.matchedOrder.collectAsState()
        val assignedOrder = matchedOrder ?: run {
            val fallbackOrder = Order()
            fallbackOrder.orderId = orderId
            fallbackOrder.status = "rider_assigned"
            fallbackOrder
        }
        CleanerActiveScreen(
            order = assignedOrder,
            viewModel = cleanerVm,
            onMinimize = cleanerActiveBackAction(navController),
            onChatClick = cleanerActiveAction(navController),
        )
    }
}
