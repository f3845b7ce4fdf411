/*
 * Suspend block typed like a LaunchedEffect body. It ignores its scope and sets the service name
 * to "Ride".
 */
package com.velvirex.userapp

import com.velvirex.userapp.ui.home.RideViewModel
import kotlinx.coroutines.CoroutineScope

internal class RideSetServiceName(
    private val rideVm: RideViewModel,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        rideVm.setServiceName("Ride")
    }
}
