/*
 * Composable destination for the cleaner search, built from the order id in the back-stack
 * arguments.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.cleaner.CleanerSearchingScreen

internal class CleanerSearchingRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument becomes an empty string, which then flows into both the screen and
        // the later active-route navigation.
        val orderId = backStackEntry.arguments?.getString("orderId").orEmpty()
        val cleanerVm = rememberHomeServiceVm("cleaner")
        CleanerSearchingScreen(
            orderId = orderId,
            viewModel = cleanerVm,
            onBackClick = PopBackAction(navController),
            onRiderMatched = CleanerActiveAction(cleanerVm, orderId, navController)
        )
    }
}
