package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository

/** Use case: open the wallet gate. SRP: callback impl holding state refs and delegating. */
class OpenWalletGate(
    private val authRepository: AuthRepository,
    private val navController: NavHostController,
    private val walletGatePendingRoute: MutableState<String>,
) : () -> Unit {
    /**
     * Passes the same MutableState instance, so any write inside openWalletGate reaches every
     * holder.
     */
    override fun invoke() = openWalletGate(authRepository, navController, walletGatePendingRoute)
}
