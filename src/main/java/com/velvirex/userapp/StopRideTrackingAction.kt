/*
 * Builds an action that stops rider polling, saves the ride session, then pops back to Home while
 * keeping Home.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.RideViewModel
import com.velvirex.userapp.ui.navigation.Screen

internal fun StopRideTrackingAction(
    rideVm: RideViewModel,
    navController: NavHostController
): () -> Unit = {
    rideVm.stopRiderLocationPolling()
    rideVm.persistActiveRideSession()
    navController.popBackStack(Screen.Home.route, false)
}
