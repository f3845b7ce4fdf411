/*
 * Decides the pickup coordinates and label from a GPS reading, updates the location hint, and
 * stores the result with setPickupLocation.
 */
package com.velvirex.userapp.ui.laundry

/** Pickup GPS must be in Bangladesh; outside it, Dhaka is used only when the user tapped GPS. */
internal suspend fun LaundryViewModel.applyPickupGpsResolved(
    lat: Double,
    lng: Double,
    fromUserAction: Boolean,
    forcedLabel: String?
) {
    var applyLat = lat
    var applyLng = lng
    var label = forcedLabel
    if (!LaundryViewModel.isInBangladesh(lat, lng)) {
        // A background reading outside the country sets only the hint and keeps the existing
        // pickup.
        if (!fromUserAction) {
            setLocationHint("Enable location in Bangladesh for pickup")
            return
        }
        setLocationHint("GPS outside Bangladesh — using Dhaka for pickup")
        applyLat = 23.8103
        applyLng = 90.4125
        if (label == null) {
            label = "Current location (Dhaka)"
        }
    } else {
        setLocationHint(null)
    }
    // Reverse geocoding runs only when no label was forced. A blank result becomes "Current
    // location".
    val resolved = label ?: reverseGeocode(applyLat, applyLng)
    setPickupLocation(applyLat, applyLng, resolved.ifBlank { "Current location" })
}
