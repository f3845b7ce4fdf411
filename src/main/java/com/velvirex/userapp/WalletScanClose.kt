package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Closes the wallet QR scanner, back to the screen that opened it. */
internal class WalletScanClose(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
