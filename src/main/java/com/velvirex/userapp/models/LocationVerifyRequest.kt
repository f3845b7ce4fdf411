/*
 * Carries a point and address to verify; every field may be null.
 */
package com.velvirex.userapp.models

data class LocationVerifyRequest(
    var latitude: Double? = null,
    var longitude: Double? = null,
    var address: String? = null
)
