/*
 * Holds one saved user location with its name, address parts, coordinates and default flag, all
 * nullable.
 */
package com.velvirex.userapp.models

data class SavedLocation constructor(
    var saved_location_id: Int? = null,
    var location_name: String? = null,
    var address: String? = null,
    var area: String? = null,
    var city: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var is_default: Boolean? = null
)
