/*
 * A no-argument wallet callback that calls requireAuth with the label Wallet and
 * Screen.Wallet.route, plus a block that opens the wallet.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.navigation.Screen

internal class WalletAuthNavigator(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        requireAuth(
            authRepository,
            activity,
            authGateLabel,
            authGateEpoch,
            "Wallet",
            Screen.Wallet.route,
        ) {
            // Does not navigate to Screen.Wallet.route itself. It goes through openWalletGate with
            // the pending-route state, the same call the old-book landing wallet button makes.
            openWalletGate(authRepository, navController, walletGatePendingRoute)
        }
    }
}
