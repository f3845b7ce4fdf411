package com.velvirex.userapp.ui.auth

import androidx.navigation.NavController

/**
 * Opens the wallet PIN gate in authorize mode. The gate pops back and posts the entered PIN to
 * this entry's SavedStateHandle, where [ConsumeWalletPinResult] picks it up.
 */
fun NavController.requestWalletPinConfirmation(subtitle: String? = null) {
    navigate(WalletPinGate.createRoute(WalletPinGate.PURPOSE_AUTHORIZE, subtitle))
}
