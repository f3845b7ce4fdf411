/*
 * Feeds each non-null polled fix into accumulateTravel and ignores null results.
 */
package com.velvirex.userapp.ui.home

import android.location.Location

private class RiderLocationPollingCallback(private val viewModel: RideViewModel) : ((Location?) -> Unit) {
    override fun invoke(loc: Location?) { loc?.let { viewModel.accumulateTravel(it.latitude, it.longitude) } }
}
