package com.velvirex.userapp.models

/**
 * Latitude and longitude are separately nullable; check both before using a point.
 */
data class LocationSearchResult(
    var location_id: String? = null,
    var address: String? = null,
    var area: String? = null,
    var city: String? = null,
    var country: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var confidence: Double? = null,
    var source: String? = null
)
