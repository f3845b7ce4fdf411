/*
 * Shows the search screen for the order whose id comes from the back-stack arguments. Back pops
 * this entry. When a rider is matched, the order goes into the view model first, and only then
 * does navigation move to the active-order route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.cleaner.CleanerSearchingScreen

internal class CleanerSearchingDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument becomes an empty id, so the popUpTo route below would then be
        // "technician_searching/".
        val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
        val vm = rememberHomeServiceVm("technician")
        CleanerSearchingScreen(
            orderId = orderId,
            viewModel = vm,
            onBackClick = { navController.popBackStack() },
            onRiderMatched = { order ->
                vm.setMatchedOrder(order)
                val matchedId = order.orderId ?: orderId
                navController.navigate("technician_active/$matchedId") {
                    // Inclusive, so Back from the active screen skips the search. It uses the id
                    // this screen was opened with, which may differ from matchedId.
                    popUpTo("technician_searching/$orderId") { inclusive = true }
                }
            },
        )
    }
}
