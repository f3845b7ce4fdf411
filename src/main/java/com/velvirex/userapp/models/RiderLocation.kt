/*
 * Rider position; either coordinate may be null, so check both before use.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class RiderLocation(
    @SerializedName("latitude") val latitude: Double? = null,
    @SerializedName("longitude") val longitude: Double? = null
)
