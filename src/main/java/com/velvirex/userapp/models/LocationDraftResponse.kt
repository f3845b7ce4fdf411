/*
 * Pairs a list of LocationConfirmRequest entries with a saved_at string, both nullable.
 */
package com.velvirex.userapp.models

data class LocationDraftResponse(
    var locations: List<LocationConfirmRequest>? = null,
    var saved_at: String? = null
)
