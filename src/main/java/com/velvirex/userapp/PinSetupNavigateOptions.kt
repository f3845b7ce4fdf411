/*
 * Navigation options that pop the back stack up to and including the WalletPin route before
 * showing PIN setup.
 */
package com.velvirex.userapp

import androidx.navigation.NavOptionsBuilder
import com.velvirex.userapp.ui.navigation.Screen

internal object PinSetupNavigateOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screen.WalletPin.route, PinSetupInclusivePopUp)
    }
}
