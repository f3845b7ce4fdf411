/*
 * Receives the result of a fresh fix request. A location is forwarded to onGot. Null means no fix,
 * so it calls requestOneShotGps with the same callbacks and flag.
 */
package com.velvirex.userapp.ui.home

import android.location.Location

private class PickupLocationHandler(
    private val onGot: (Double, Double) -> Unit,
    private val viewModel: RideViewModel,
    private val fromUserAction: Boolean,
    private val onFail: (String) -> Unit,
) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location != null) onGot(location.latitude, location.longitude)
        else viewModel.requestOneShotGps(fromUserAction, onGot, onFail)
    }
}
