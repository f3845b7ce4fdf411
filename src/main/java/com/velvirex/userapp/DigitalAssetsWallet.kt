/*
 * Navigates to the wallet_receive route when invoked, as a no-argument callback.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class DigitalAssetsWallet(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() = navController.navigate("wallet_receive")
}
