/*
 * Handles a one-shot location result. A fix goes to applyPickupGps; a null result falls back to a
 * Dhaka pickup with a hint, but only when the user asked.
 */
package com.velvirex.userapp.ui.home

import android.location.Location

private class FetchCurrentLocationCallback(private val viewModel: RideViewModel, private val fromUserAction: Boolean) : ((Location?) -> Unit) {
    override fun invoke(loc: Location?) {
        loc?.let { viewModel.applyPickupGps(it.latitude, it.longitude, fromUserAction = fromUserAction) }
            ?: run { if (fromUserAction) { viewModel.applyPickupGps(23.8103, 90.4125, fromUserAction = true, forcedLabel = "Current location (Dhaka)"); viewModel.locationHint = "Could not read GPS — using Dhaka center" } }
    }
}
