/*
 * Returns a verified PIN to the screen below by storing it under "wallet_pin_result" in that
 * entry's saved state, then popping.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class WalletPinVerified(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(verifiedPin: String) {
        // If there is no previous entry the result is discarded, but the pop still runs.
        navController.previousBackStackEntry?.savedStateHandle?.set("wallet_pin_result", verifiedPin)
        navController.popBackStack()
    }
}
