/*
 * Callback for a location lookup that passes any fix to applyGps. With no fix, only a
 * user-initiated request falls back to Dhaka with a forced label and a hint. An automatic request
 * without a fix does nothing.
 */
package com.velvirex.userapp.ui.cleaner

import android.location.Location

class CleanerViewModelFetchCurrentLocationLambda(
    private val model: CleanerViewModel,
    private val fromUserAction: Boolean,
) : Function1<Location?, Unit> {
    override fun invoke(location: Location?) {
        if (location != null) {
            model.applyGps(
                location.latitude,
                location.longitude,
                fromUserAction = fromUserAction,
            )
        } else if (fromUserAction) {
            // No GPS fix: use Dhaka center
            model.applyGps(
                23.8103,
                90.4125,
                fromUserAction = true,
                forcedLabel = "Current location (Dhaka)",
            )
            model.locationHint = "Could not read GPS \u2014 using Dhaka center"
        }
    }
}
