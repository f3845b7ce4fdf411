/*
 * Turns a GPS fix into the pickup point. A fix outside Bangladesh only sets a hint and stops. Any
 * other fix clears the hint, stores the coordinates, may relabel the address, and then calls
 * afterLocationsChanged.
 */
package com.velvirex.userapp.ui.home

private suspend fun RideViewModel.applyPickupGps(
    lat: Double,
    lng: Double,
    fromUserAction: Boolean,
    forcedLabel: String? = null,
) {
    if (!RideViewModel.isInBangladesh(lat, lng)) {
        locationHint = if (fromUserAction) {
            "GPS outside Bangladesh \u2014 Set emulator GPS to Bangladesh (e.g. 23.81, 90.41) or search an address"
        } else {
            "Enable location in Bangladesh for ride pickup"
        }
        return
    }
    locationHint = null
    val label = forcedLabel ?: reverseGeocode(lat, lng)
    pickupLat = lat
    pickupLng = lng
    // The address is replaced only on a user request or when it still holds a blank or placeholder
    // text, so an address the user typed survives background fixes.
    if (
        fromUserAction ||
        pickupAddress.isBlank() ||
        pickupAddress.equals("Current Location", ignoreCase = true) ||
        pickupAddress.equals("Enter pickup location", ignoreCase = true)
    ) {
        pickupAddress = label.ifBlank { "Current location" }
    }
    afterLocationsChanged()
}
