/*
 * For any string it gets, asks NavSafe to pop to the wallet route, with the home route as the
 * fallback; the string itself is ignored.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.NavSafe

internal class WalletFallbackAction(private val navController: NavHostController) : (String) -> Unit {
    override fun invoke(it: String) {
        NavSafe.popToOrFallback(
            navController,
            Screen.Wallet.route,
            Screen.Home.route
        )
    }
}
