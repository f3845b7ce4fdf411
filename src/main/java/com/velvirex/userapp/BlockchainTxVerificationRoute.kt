/*
 * Renders blockchain verification opened from transaction details and returns its result to the
 * caller. On completion the tx hash is written to the previous entry's saved state, and that entry
 * is shown again by popping the stack.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.BlockchainVerificationScreen

internal class BlockchainTxVerificationRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing amount key falls back to the string "0".
        val amount = backStackEntry.arguments?.getString("amount") ?: "0"
        BlockchainVerificationScreen(
            amount = amount,
            fromTransactionDetails = true,
            onBackClick = { navController.popBackStack() },
            onVerifyComplete = { txHash ->
                // Pass the tx hash back to the previous screen
                // and pop back to it
                navController.previousBackStackEntry?.savedStateHandle?.set("blockchain_order_tx_hash", txHash)
                navController.popBackStack()
            }
        )
    }
}
