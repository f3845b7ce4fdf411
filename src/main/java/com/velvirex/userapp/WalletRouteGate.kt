/*
 * When invoked, it forwards its repository, nav controller and pending-route state unchanged to
 * openWalletGate; WalletRouteAuth builds one as the action it passes to requireAuth.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

/** Opens the wallet gate after a wallet-route sign-in completes. */
internal class WalletRouteGate(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        openWalletGate(authRepository, navController, walletGatePendingRoute)
    }
}
