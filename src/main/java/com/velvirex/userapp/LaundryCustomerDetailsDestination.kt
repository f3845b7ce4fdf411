/*
 * Shows the customer details step of the laundry flow and wires back to a pop and next to
 * "laundry_review". The LaundryViewModel is scoped to the "laundry_service" entry when one exists,
 * so later steps under it see the same instance. Otherwise the composition's current owner is
 * used, and checkNotNull throws if that is missing too.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.laundry.LaundryCustomerDetailsScreen
import com.velvirex.userapp.ui.laundry.LaundryViewModel

internal class LaundryCustomerDetailsDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Share the view model of the "laundry_service" entry when it is on the back stack
        val laundryEntry = remember(backStackEntry) {
            // getBackStackEntry throws when no entry matches the route, and runCatching turns that
            // into null.
            runCatching { navController.getBackStackEntry("laundry_service") }.getOrNull()
        }
        val viewModel: LaundryViewModel = viewModel(
            viewModelStoreOwner = laundryEntry ?: checkNotNull(LocalViewModelStoreOwner.current)
        )
        LaundryCustomerDetailsScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onNext = { navController.navigate("laundry_review") }
        )
    }
}
