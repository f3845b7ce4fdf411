/*
 * Handles the ride vehicle action. It passes requireAuth the "Ride" label and the
 * vehicle_selection route, with a block that navigates to that same route.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

internal class RideVehicleClick(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        requireAuth(
            authRepository, activity, authGateLabel, authGateEpoch,
            "Ride", "vehicle_selection"
        ) {
            navController.navigate("vehicle_selection")
        }
    }
}
