/*
 * Wraps the wallet gate as a no-argument callback: each invocation forwards the repository, the
 * navigation controller and the pending route state to openWalletGate.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class WalletGateAction(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        openWalletGate(authRepository, navController, walletGatePendingRoute)
    }
}
