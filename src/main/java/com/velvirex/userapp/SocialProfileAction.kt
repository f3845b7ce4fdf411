/*
 * Sends the profile entry point through requireAuth, passing the label "Profile", the route
 * "social_profile" and a SocialProfileNavAction that performs the actual navigation.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class SocialProfileAction(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    override fun invoke(): Unit = requireAuth(
        authRepository, activity, authGateLabel, authGateEpoch, "Profile",
        "social_profile", SocialProfileNavAction(navController)
    )
}
