/*
 * Wraps a nullable list of saved locations returned as one response.
 */
package com.velvirex.userapp.models

data class SavedLocationsResponse constructor(
    var locations: List<SavedLocation>? = null
)
