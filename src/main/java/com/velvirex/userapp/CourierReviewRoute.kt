/*
 * Connects the courier review screen to navigation using the same order view model. Its callbacks
 * either pop the back stack or move forward to the payment destination.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.courier.CourierReviewScreen

internal class CourierReviewRoute(
    private val courierOrderVm: CourierOrderViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        CourierReviewScreen(
            courierOrderVm = courierOrderVm,
            onBack = { navController.popBackStack() },
            onEditStops = { navController.popBackStack("courier_add_stop", inclusive = false) },
            onContinueToPayment = { navController.navigate("courier_payment") }
        )
    }
}
