/*
 * Callback that passes its three held dependencies to openWalletGate each time it is invoked.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class WalletGate(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRouteState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Passes the MutableState object itself rather than its current value, so openWalletGate
        // can read or write it.
        openWalletGate(authRepository, navController, walletGatePendingRouteState)
    }
}
