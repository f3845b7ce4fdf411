/*
 * Navigates to the wallet route with WalletNavOptions, which pops any existing wallet entry
 * inclusively and launches single-top.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class NavigateToWallet(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigate(Screen.Wallet.route, WalletNavOptions)
}
