/*
 * Carries one location with nullable coordinates, address parts and user id; country defaults to
 * Bangladesh and location_type to pickup unless set.
 */
package com.velvirex.userapp.models

data class LocationConfirmRequest(
    var latitude: Double? = null,
    var longitude: Double? = null,
    var address: String? = null,
    var area: String? = null,
    var city: String? = null,
    var country: String? = "Bangladesh",
    var landmark: String? = null,
    var floor_unit: String? = null,
    var location_type: String? = "pickup",
    var user_id: Int? = null
)
