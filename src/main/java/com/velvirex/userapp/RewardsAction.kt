/*
 * Sends the rewards entry point through requireAuth, passing the label "Rewards", the route
 * "rewards" and a RewardsNavAction that performs the actual navigation.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class RewardsAction(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    override fun invoke(): Unit = requireAuth(
        authRepository, activity, authGateLabel, authGateEpoch, "Rewards",
        "rewards", RewardsNavAction(navController)
    )
}
