/*
 * Sends the wallet entry point through requireAuth with the label "Wallet" and
 * Screen.Wallet.route. It hands over a WalletGate instead of a plain navigate action, and that
 * WalletGate gets the repository, navController and walletGatePendingRoute. Unlike its sibling
 * actions, the constructor takes authRepository before navController.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

internal class WalletRouteAction(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    override fun invoke(): Unit = requireAuth(
        authRepository, activity, authGateLabel, authGateEpoch, "Wallet",
        Screen.Wallet.route, WalletGate(authRepository, navController, walletGatePendingRoute)
    )
}
