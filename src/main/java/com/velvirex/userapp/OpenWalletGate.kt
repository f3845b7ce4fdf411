/*
 * Callable wrapper that hands its three stored dependencies to openWalletGate, so the wallet gate
 * can be passed wherever a no-argument lambda is expected.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class OpenWalletGate(
    val authRepository: AuthRepository,
    val navController: NavHostController,
    val walletGatePendingRoute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        openWalletGate(authRepository, navController, walletGatePendingRoute)
    }
}
