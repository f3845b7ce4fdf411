/*
 * Navigation options that pop any existing wallet entry inclusively and launch single-top so no
 * duplicate copy is stacked.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

internal object WalletNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(popUpTo: NavOptionsBuilder) {
        popUpTo.popUpTo(Screen.Wallet.route) { inclusive = true }
        popUpTo.launchSingleTop = true
    }

}
