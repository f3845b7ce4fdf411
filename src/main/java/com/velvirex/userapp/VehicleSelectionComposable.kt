/*
 * Shows vehicle selection and wires its callbacks to navigation: back pops, confirm opens
 * rider_searching, and chat opens the chat list. The RideViewModel is looked up the same way as on
 * the rider search screen. When a location entry exists, both screens and location selection
 * therefore read one instance.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.RideViewModel
import com.velvirex.userapp.ui.home.VehicleSelectionScreen
import com.velvirex.userapp.ui.navigation.Screen

class VehicleSelectionComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The RideViewModel is shared with the location selection screen when it is on the back stack
        val locationEntry = remember {
            // The first route found on the back stack wins. A missing route throws inside
            // runCatching and is skipped.
            listOf("ride_location", "location_selection/{serviceName}", "location_selection")
                .firstNotNullOfOrNull { route ->
                    runCatching { navController.getBackStackEntry(route) }.getOrNull()
                }
        }
        val rideVm: RideViewModel = run {
            // This fails only when there is neither a location entry nor a composition owner.
            val owner = locationEntry
                ?: LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            viewModel(viewModelStoreOwner = owner)
        }
        VehicleSelectionScreen(
            onBackClick = { navController.popBackStack() },
            onConfirm = { navController.navigate("rider_searching") },
            onChatClick = { navController.navigate(Screen.ChatList.route) },
            viewModel = rideVm
        )
    }
}
