/*
 * Shows the location picker for the ride service. It gets a RideViewModel from the current owner,
 * sets its service name to "Ride" once, and connects the back and selection callbacks to
 * navigation.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.LocationSelectionScreen
import com.velvirex.userapp.ui.home.RideViewModel

class RideScreenComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Throws IllegalStateException when no ViewModelStoreOwner is in scope.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Uses the owner's default creation extras when it has a default factory, and empty extras
        // otherwise.
        val factory = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val vm: RideViewModel = viewModel(viewModelStoreOwner = owner, extras = factory)

        // Keyed on Unit, so the name is set once on entering composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            vm.setServiceName("Ride")
        }

        // Choosing a location pushes the literal "vehicle_selection" route, and Back pops the
        // current entry.
        LocationSelectionScreen(
            onBackClick = { navController.popBackStack() },
            onLocationSelected = { navController.navigate("vehicle_selection") },
            model = vm
        )
    }
}
