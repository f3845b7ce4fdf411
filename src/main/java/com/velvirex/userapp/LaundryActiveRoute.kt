/*
 * Shows the active laundry order screen for the order ID taken from the navigation arguments. The
 * view model comes from the laundry flow's back stack entry when that entry exists, so this screen
 * sees the order matched there. Otherwise a new view model scoped to this entry is used.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.ui.laundry.LaundryActiveScreen
import com.velvirex.userapp.ui.laundry.LaundryViewModel
import com.velvirex.userapp.ui.navigation.Screen

class LaundryActiveRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing argument gives an empty ID.
        val orderId = entry.arguments?.getString("orderId") ?: ""
        // Share the view model of the laundry flow when its entry is still on the back stack.
        val parentEntry = remember(entry) {
            // getBackStackEntry throws when the route is absent, and runCatching turns that into
            // null.
            runCatching { navController.getBackStackEntry("laundry_service") }.getOrNull()
        }
        val lvm: LaundryViewModel = viewModel(parentEntry ?: entry)
        val matchedOrder by lvm.matchedOrder.collectAsState()
        // Until an order is matched, a bare order with the argument ID and rider_assigned status
        // is shown.
        val order = matchedOrder ?: Order().apply {
            this.orderId = orderId
            status = "rider_assigned"
        }
        LaundryActiveScreen(
            order = order,
            viewModel = lvm,
            onMinimize = { navController.popBackStack() },
            onChatClick = { _, _, _ -> navController.popBackStack(Screen.Home.route, inclusive = false) },
        )
    }
}
