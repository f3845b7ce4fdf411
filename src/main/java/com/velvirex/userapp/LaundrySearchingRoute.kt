/*
 * Composable route for the screen shown while a laundry order waits for a rider. It reads the
 * order id from the route arguments and picks a view model owner. It then wires back and
 * rider-matched callbacks to the searching screen.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.laundry.LaundrySearchingScreen
import com.velvirex.userapp.ui.laundry.LaundryViewModel

class LaundrySearchingRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle or a missing orderId argument yields an empty string rather
        // than null.
        val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
        // Reuse the laundry service entry's view model when available, otherwise fall back to this entry
        val checkoutBackStackEntry = remember(backStackEntry) {
            // runCatching turns a failed lookup into null. remember keys the result to this entry,
            // so the lookup is not repeated on recomposition.
            runCatching { navController.getBackStackEntry("laundry_service") }.getOrNull()
        }
        val vmOwner = checkoutBackStackEntry ?: backStackEntry
        val vm: LaundryViewModel = viewModel(viewModelStoreOwner = vmOwner)

        LaundrySearchingScreen(
            orderId = orderId,
            viewModel = vm,
            onBackClick = PopBackStackAction(navController),
            onRiderMatched = OrderMatchedHandler(vm, orderId, navController)
        )
    }
}
