/*
 * Draws nothing; on entering composition it resets the courier order, then moves to the add-stop
 * route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierOrderViewModel

class CourierAddStopDestination(
    private val courierOrderVm: CourierOrderViewModel,
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        // Keyed on Unit, so recomposition does not restart it.
        LaunchedEffect(Unit) {
            courierOrderVm.startNewOrder()
            navController.navigate("courier_add_stop") {
                // Inclusive, so courier_service itself leaves the back stack. Single-top avoids a
                // duplicate add-stop entry on top.
                popUpTo("courier_service") { inclusive = true }
                launchSingleTop = true
            }
        }
    }
}
