/*
 * A (String) -> Unit callback that calls requireAuth with the label Ride and the route
 * ride_active/<oid>, plus a block that navigates for that id.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class RideAuthNavigator(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : (String) -> Unit {
    override fun invoke(oid: String) {
        requireAuth(
            authRepository,
            activity,
            authGateLabel,
            authGateEpoch,
            "Ride",
            "ride_active/$oid",
        ) {
            // Uses the same string as the route handed to requireAuth.
            navController.navigate("ride_active/$oid")
        }
    }
}
