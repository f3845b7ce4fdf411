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
) {
    /** The address, else "Area, City". */
    val displayTitle: String get() = address ?: listOfNotNull(area, city).joinToString(", ")

    /** Area and city under the title; empty when the title already is them. */
    val displaySubtitle: String get() = if (address == null) "" else listOfNotNull(area, city).joinToString(", ")
}
