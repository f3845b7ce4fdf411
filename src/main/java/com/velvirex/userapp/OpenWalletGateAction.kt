/*
 * Holds the auth repository, the controller and the pending-route state so that a zero-argument
 * click handler can delegate to openWalletGate. The MutableState is shared by reference with
 * whoever created it.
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
