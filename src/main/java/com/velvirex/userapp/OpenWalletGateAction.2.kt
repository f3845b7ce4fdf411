/*
 * Wraps openWalletGate as a no-argument click handler. It captures the repository, navController
 * and pending-route state at construction, so each call uses the same instances.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository

internal class OpenWalletGateAction(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>
) : Function0<Unit> {

    override fun invoke() {
        openWalletGate(authRepository, navController, walletGatePendingRoute)
    }
}
