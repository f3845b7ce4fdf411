/*
 * Callable that sends a top-up request through requireAuth with the "Top Up" label and the
 * top_up_wallet route, giving NavigateToTopUpWallet as the action to run. The shared label and
 * epoch state holders are passed to requireAuth unchanged.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class RequireTopUpAuth(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        requireAuth(
            authRepository, activity, authGateLabel, authGateEpoch, "Top Up", "top_up_wallet",
            NavigateToTopUpWallet(navController),
        )
    }
}
