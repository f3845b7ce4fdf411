package com.velvirex.userapp

import androidx.navigation.NavHostController

/** Opens the live ride screen for the active ride. */
internal class OpenActiveRide(
    private val navController: NavHostController,
    private val rideOid: String
) : () -> Unit {
    override fun invoke() {
        // ServiceClickHandler passes a non-blank rideOid, so this path segment is never empty.
        navController.navigate("ride_active/$rideOid")
    }
}
