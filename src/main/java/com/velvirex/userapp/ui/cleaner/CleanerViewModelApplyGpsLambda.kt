/*
 * Coroutine body that checks a GPS fix against Bangladesh, picks a label and stores the result on
 * the model with updateServiceLocation. For a user-initiated request, a fix outside Bangladesh is
 * replaced by a fixed Dhaka point. For an automatic request, such a fix only sets a hint and
 * returns without updating the location.
 */
package com.velvirex.userapp.ui.cleaner

import kotlinx.coroutines.CoroutineScope

class CleanerViewModelApplyGpsLambda(
        private val lat: Double,
        private val lng: Double,
        private val fromUserAction: Boolean,
        private val model: CleanerViewModel,
        private val forcedLabel: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var useLat = lat
        var useLng = lng
        if (!CleanerViewModel.isInBangladesh(lat, lng)) {
            if (fromUserAction) {
                // Fall back to Dhaka center
                useLat = 23.8103
                useLng = 90.4125
                model.locationHint = "GPS outside Bangladesh \u2014 using Dhaka"
            } else {
                model.locationHint = "Enable location in Bangladesh for service address"
                return
            }
        } else {
            model.locationHint = null
        }
        var label = forcedLabel
        if (label == null) {
            // Tests the raw lat/lng, not useLat/useLng, so a user-triggered fix from outside
            // Bangladesh gets the fixed Dhaka label instead of being reverse-geocoded.
            label = if (CleanerViewModel.isInBangladesh(lat, lng) || !fromUserAction) {
                model.reverseGeocode(useLat, useLng)
            } else {
                "Current location (Dhaka)"
            }
        }
        // A blank label from reverseGeocode or forcedLabel is replaced by the generic text.
        model.updateServiceLocation(
                useLat,
                useLng,
                label.ifBlank { "Current location" },
        )
    }
}
