/*
 * Shows order details for the tracking id taken from the back-stack entry's arguments. The back
 * click pops one entry.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.orders.OrderDetailsScreen

internal class OrderDetailsRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If the arguments or trackingId are absent, this falls back to an empty string, so the
        // screen always gets a non-null id.
        val trackingId = backStackEntry.arguments
            ?.getString("trackingId") ?: ""
        OrderDetailsScreen(
            trackingId = trackingId,
            onBackClick = { navController.popBackStack() }
        )
    }
}
