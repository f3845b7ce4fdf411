/*
 * Location callback that feeds each non-null fix's coordinates to accumulateTravel and ignores
 * null results.
 */
package com.velvirex.userapp.ui.home

import android.location.Location

private class RiderLocationAccumulator(
    private val viewModel: RideViewModel,
) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        location?.let { viewModel.accumulateTravel(it.latitude, it.longitude) }
    }
}
