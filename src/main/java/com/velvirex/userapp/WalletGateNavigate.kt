package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen

internal class WalletGateNavigate(
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val pending = walletGatePendingRoute.value
        // Consume the pending route so it is only used once.
        walletGatePendingRoute.value = null
        // Fall back to the main Wallet screen when no route is pending.
        val targetRoute = pending?.takeIf { it.isNotBlank() } ?: Screen.Wallet.route
        // Clearing happens before navigating, so a repeat call with nothing newly pending opens
        // Wallet; blank routes also fall back.
        navController.navigate(targetRoute, WalletNavigateOptions)
    }
}
