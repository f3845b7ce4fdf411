/*
 * Handles a location result that may be null. A fix goes straight to onGot. Null starts a fresh
 * high-accuracy request on the fused client, whose result goes to PickupLocationHandler. A failed
 * request falls back to requestOneShotGps with the same callbacks and flag.
 */
package com.velvirex.userapp.ui.home

import android.location.Location
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource

private class PickupLocationFetcher(
    private val onGot: (Double, Double) -> Unit,
    private val viewModel: RideViewModel,
    private val fromUserAction: Boolean,
    private val onFail: (String) -> Unit,
) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        if (location != null) {
            onGot(location.latitude, location.longitude)
        } else {
            try {
                val cts = CancellationTokenSource()
                viewModel.fusedLocationClient.getCurrentLocation(
                    Priority.PRIORITY_HIGH_ACCURACY,
                    cts.token,
                )
                    .addOnSuccessListener(PickupLocationHandler(onGot, viewModel, fromUserAction, onFail))
                    .addOnFailureListener {
                        viewModel.requestOneShotGps(fromUserAction, onGot, onFail)
                    }
            } catch (_: Exception) {
                viewModel.requestOneShotGps(fromUserAction, onGot, onFail)
            }
        }
    }
}
