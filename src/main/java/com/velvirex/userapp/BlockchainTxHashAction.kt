package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Blockchain Verification returning a tx hash - onVerifyComplete
 */
internal class BlockchainTxHashAction(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(txHash: String) {
        // Pass the tx hash back to the previous screen
        // and pop back to it
        val previousEntry = navController.previousBackStackEntry
        // Set before the pop, while previousBackStackEntry still names the caller. If there is
        // none, nothing is stored.
        previousEntry?.savedStateHandle?.set("blockchain_order_tx_hash", txHash)
        navController.popBackStack()
    }
}
