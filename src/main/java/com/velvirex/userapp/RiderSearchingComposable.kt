/*
 * Shows the rider search screen and moves to tracking once a rider is matched. The RideViewModel
 * comes from the nearest location-selection entry, so ride data picked earlier is visible here.
 * When no such entry exists, the view model comes from the current owner instead. A match for the
 * Ride service opens ride_active. Any other service first saves a courier session in the
 * rider_assigned state and then opens that session's route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.ActiveCourierSession
import com.velvirex.userapp.ui.home.RideViewModel
import com.velvirex.userapp.ui.home.RiderSearchingScreen

class RiderSearchingComposable(
    private val navController: NavHostController,
    private val activity: MainActivity
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The RideViewModel is shared with the location selection screen when it is on the back stack
        val locationEntry = remember {
            // Routes are tried in this order. getBackStackEntry throws for a route that is not on
            // the stack, and runCatching turns that into a skip. The lookup is remembered without
            // keys, so it is not repeated on recomposition.
            listOf("ride_location", "location_selection/{serviceName}", "location_selection")
                .firstNotNullOfOrNull { route ->
                    runCatching { navController.getBackStackEntry(route) }.getOrNull()
                }
        }
        val rideVm: RideViewModel = run {
            val owner = locationEntry
                ?: LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            viewModel(viewModelStoreOwner = owner)
        }
        RiderSearchingScreen(
            onBackClick = { navController.popBackStack() },
            onRiderMatched = { trackingId ->
                val vm = rideVm
                if (vm.serviceName.equals("Ride", true)) {
                    navController.navigate("ride_active/$trackingId") {
                        // Everything above ride_location is dropped, and ride_location itself is
                        // kept.
                        popUpTo("ride_location") { inclusive = false }
                    }
                } else {
                    val safeId = trackingId.trimStart(*charArrayOf())
                    val state = "rider_assigned"
                    ActiveCourierSession.save(activity, safeId, state)
                    navController.navigate(ActiveCourierSession.destinationRoute(safeId, state))
                }
            },
            model = rideVm
        )
    }
}
