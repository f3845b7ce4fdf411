package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

/** Opens the wallet gate after a service-grid wallet tap signs in. */
internal class ServiceWalletGate(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Shares openWalletGate with WalletRouteGate, so grid taps and wallet-route sign-ins
        // update the same walletGatePendingRoute.
        openWalletGate(authRepository, navController, walletGatePendingRoute)
    }
}
