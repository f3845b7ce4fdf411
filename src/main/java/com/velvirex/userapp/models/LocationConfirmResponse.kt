/*
 * Holds a location id, hash and confirmation time, all nullable strings defaulting to null.
 */
package com.velvirex.userapp.models

data class LocationConfirmResponse(
    var location_id: String? = null,
    var location_hash: String? = null,
    var confirmed_at: String? = null
)
