/*
 * Wraps openWalletGate as a no-argument callback. It holds the repository, the controller and the
 * pending-route state, and passes all three unchanged on each call.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

class OpenWalletGate(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String?>
) : () -> Unit { override fun invoke() {
    openWalletGate(authRepository, navController, walletGatePendingRoute)
} }
