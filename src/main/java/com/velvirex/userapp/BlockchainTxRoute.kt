/*
 * Shows the blockchain verification screen for a back stack entry. It passes the entry's amount
 * argument, plus back and done callbacks built on the shared navController.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class BlockchainTxRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing amount argument yields the string "0". Proxy checkout is always turned on
        // here.
        val amount = backStackEntry.arguments?.getString("amount") ?: "0"

        com.velvirex.userapp.ui.home.BlockchainVerificationScreen(
            amount = amount,
            onBackClick = BlockchainTxBackAction(navController),
            onDonePayment = BlockchainTxHashAction(navController),
            isProxyCheckout = true
        )

    }
}
