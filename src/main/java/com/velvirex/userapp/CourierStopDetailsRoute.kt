/*
 * Connects the courier stop-details screen to navigation. The stop id from the entry's arguments
 * goes to the screen with the shared order view model. Back and save both pop one entry.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.courier.CourierStopDetailsScreen

internal class CourierStopDetailsRoute(
    private val courierOrderVm: CourierOrderViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // If the arguments bundle or the stopId key is missing, the id becomes an empty string
        // rather than null.
        val stopId = backStackEntry.arguments?.getString("stopId") ?: ""
        CourierStopDetailsScreen(
            stopId = stopId,
            viewModel = courierOrderVm,
            onBack = { navController.popBackStack() },
            onSaved = { navController.popBackStack() }
        )
    }
}
