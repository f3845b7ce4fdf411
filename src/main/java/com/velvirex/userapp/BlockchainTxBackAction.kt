package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Blockchain Verification returning a tx hash - onBackClick
 */
internal class BlockchainTxBackAction(private val navController: NavHostController) : () -> Unit {
    /**
     * A plain single pop; this path writes no tx hash back.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
