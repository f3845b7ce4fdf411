/*
 * Gates the Wallet route: invoking it calls requireAuth with the label "Wallet",
 * Screen.Wallet.route and a WalletRouteGate built from the same repository, controller and
 * pending-route state.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

/** Authenticates for the [Screen.Wallet] route, then opens the wallet gate. */
internal class WalletRouteAuth(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>,
    private val mainActivity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The service grid's wallet entry makes the same requireAuth call but with
        // ServiceWalletGate; both callbacks forward to openWalletGate identically.
        requireAuth(
            authRepository,
            mainActivity,
            authGateLabel,
            authGateEpoch,
            "Wallet",
            Screen.Wallet.route,
            WalletRouteGate(authRepository, navController, walletGatePendingRoute)
        )
    }
}
