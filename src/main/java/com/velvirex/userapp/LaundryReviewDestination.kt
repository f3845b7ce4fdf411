/*
 * Shows the laundry review step and takes its LaundryViewModel from the "laundry_service" entry in
 * the same way as the customer details step. Back pops, placing the order opens "laundry_payment",
 * and editing any step returns to location selection.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.laundry.LaundryReviewScreen
import com.velvirex.userapp.ui.laundry.LaundryViewModel

internal class LaundryReviewDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Share the view model of the "laundry_service" entry when it is on the back stack
        val laundryEntry = remember(backStackEntry) {
            // The lookup is remembered per back stack entry, so it is not repeated on each
            // recomposition of the same entry.
            runCatching { navController.getBackStackEntry("laundry_service") }.getOrNull()
        }
        val viewModel: LaundryViewModel = viewModel(
            viewModelStoreOwner = laundryEntry ?: checkNotNull(LocalViewModelStoreOwner.current)
        )
        LaundryReviewScreen(
            viewModel = viewModel,
            onBack = { navController.popBackStack() },
            onPlaceOrder = { navController.navigate("laundry_payment") },
            onEditStep = {
                navController.navigate("laundry_location_selection") {
                    // Inclusive removes this review entry and anything above it, so back from
                    // location selection skips the old review.
                    popUpTo("laundry_review") { inclusive = true }
                }
            }
        )
    }
}
