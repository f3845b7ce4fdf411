/*
 * Groups a list of LocationConfirmRequest entries with one user id; both may stay null.
 */
package com.velvirex.userapp.models

data class LocationDraftRequest(
    var locations: List<LocationConfirmRequest>? = null,
    var user_id: Int? = null
)
