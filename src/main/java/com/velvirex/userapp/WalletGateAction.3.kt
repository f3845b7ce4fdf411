/*
 * Callback that passes the auth repository, the controller and the shared pending-route
 * MutableState to openWalletGate. This lets a screen trigger the wallet gate without holding those
 * objects itself.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class WalletGateAction(private val authRepository: AuthRepository, private val navController: NavHostController, private val walletGatePendingRoute: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        openWalletGate(authRepo = authRepository, navController = navController, walletGatePendingRoute = walletGatePendingRoute)
    }
}
