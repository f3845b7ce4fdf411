/*
 * Sets the pickup coordinates from a GPS fix. Outside Bangladesh, automatic fixes are rejected
 * with a hint, while user requests fall back to Dhaka. The label comes from forcedLabel, a fixed
 * Dhaka text or reverse geocoding, and afterLocationsChanged runs last.
 */
package com.velvirex.userapp.ui.home

internal suspend fun RideViewModel.applyPickupGpsBody(lat: Double, lng: Double, fromUserAction: Boolean, forcedLabel: String?) {
    val outOfBD = !RideViewModel.isInBangladesh(lat, lng)
    val lat0: Double; val lng0: Double
    if (outOfBD) {
        if (!fromUserAction) { locationHint = "Enable location in Bangladesh for ride pickup"; return }
        // Fall back to the Dhaka city centre when GPS is outside Bangladesh
        lat0 = 23.8103; lng0 = 90.4125
        locationHint = "GPS outside Bangladesh — using Dhaka for ride pickup"
    } else { lat0 = lat; lng0 = lng; locationHint = null }
    val hint = forcedLabel ?: if (outOfBD && fromUserAction) "Current location (Dhaka)" else reverseGeocode(lat0, lng0)
    pickupLat = lat0; pickupLng = lng0
    // User requests always overwrite the address; automatic fixes replace only a blank address or
    // one of the placeholder texts.
    if (fromUserAction || pickupAddress.isBlank() || pickupAddress.equals("Current Location", ignoreCase = true) || pickupAddress.equals("Enter pickup location", ignoreCase = true)) {
        pickupAddress = hint.ifBlank { "Current location" }
    }
    afterLocationsChanged()
}
