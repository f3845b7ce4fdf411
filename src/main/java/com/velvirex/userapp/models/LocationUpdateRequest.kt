/*
 * Carries one user's coordinates plus optional address and device details.
 */
package com.velvirex.userapp.models

/**
 * Unset id and coordinates stay zero, not null.
 */
data class LocationUpdateRequest(
    var user_id: Int = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var address: String? = null,
    var deviceName: String? = null,
    var ipAddress: String? = null,
    var deviceId: String? = null
)
