/*
 * Callable run when blockchain verification completes; it hands NavSafe.popToOrFallback the Wallet
 * route as target and the Home route as fallback, reusing the controller given at construction.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.NavSafe

/**
 * Blockchain Verification - onVerifyComplete lambda
 */
internal class BlockchainFallbackAction(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) {
        // Use safe navigation to Wallet
        NavSafe.popToOrFallback(
            nav = navController,
            route = Screen.Wallet.route,
            fallbackRoute = Screen.Home.route
        )
    }
}
