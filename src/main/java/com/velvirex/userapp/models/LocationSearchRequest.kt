/*
 * Carries a search query with optional coordinates and user id; country defaults to Bangladesh.
 */
package com.velvirex.userapp.models

data class LocationSearchRequest(
    var query: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var country: String? = "Bangladesh",
    var user_id: Int? = null
)
