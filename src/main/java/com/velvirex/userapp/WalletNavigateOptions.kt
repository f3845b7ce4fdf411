/*
 * Options for leaving the PIN gate that pop WalletPin inclusively.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

internal object WalletNavigateOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screen.WalletPin.route, WalletPinInclusivePopUp)
        // Single-top launch keeps the target from being stacked on a copy of itself.
        navigate.launchSingleTop = true
    }
}
