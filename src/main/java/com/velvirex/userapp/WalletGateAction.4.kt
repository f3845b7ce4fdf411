/*
 * Callable that hands its auth repository, controller and shared pending-route state to
 * openWalletGate, so the wallet gate can be passed as a no-argument lambda.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

class WalletGateAction(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        openWalletGate(authRepository, navController, walletGatePendingRoute)
    }
}
