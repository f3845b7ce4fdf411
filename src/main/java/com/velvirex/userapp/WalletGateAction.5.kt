/*
 * Wraps openWalletGate as a no-argument callback, holding the repository, controller and shared
 * pending-route state it passes on every call.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

private class WalletGateAction(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        openWalletGate(authRepository, navController, walletGatePendingRoute)
    }
}
