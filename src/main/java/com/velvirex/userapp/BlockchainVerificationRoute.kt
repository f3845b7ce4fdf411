/*
 * Renders blockchain verification when no caller is waiting for a result. Back pops one entry.
 * Completion writes nothing to saved state, unlike the transaction-details variant, and goes
 * through NavSafe.popToOrFallback with Wallet as target and Home as fallback.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.BlockchainVerificationScreen
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.NavSafe

internal class BlockchainVerificationRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The amount argument defaults to "0" when absent, the same as in the transaction-details
        // route.
        val amount = backStackEntry.arguments?.getString("amount") ?: "0"
        BlockchainVerificationScreen(
            amount = amount,
            onBackClick = { navController.popBackStack() },
            onVerifyComplete = {
                // Use safe navigation to Wallet
                NavSafe.popToOrFallback(
                    nav = navController,
                    route = Screen.Wallet.route,
                    fallbackRoute = Screen.Home.route
                )
            }
        )
    }
}
