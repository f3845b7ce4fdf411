/*
 * Connects the courier add-stop screen to navigation. It passes the shared order view model to the
 * screen. Back pops one entry, opening a stop goes to that stop's details route, and next goes to
 * review.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierAddStopScreen
import com.velvirex.userapp.ui.courier.CourierOrderViewModel

internal class CourierAddStopRoute(
    private val courierOrderVm: CourierOrderViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        CourierAddStopScreen(
            viewModel = courierOrderVm,
            onBack = { navController.popBackStack() },
            onOpenStopDetails = { stopId -> navController.navigate("courier_stop_details/$stopId") },
            onNext = {
                navController.navigate("courier_review") { launchSingleTop = true }
            }
        )
    }
}
