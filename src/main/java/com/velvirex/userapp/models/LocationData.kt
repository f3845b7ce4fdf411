/*
 * Maps a point and optional address to JSON through Gson; unset coordinates default to 0.0, not
 * null.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class LocationData(
    @SerializedName("latitude") var latitude: Double = 0.0,
    @SerializedName("longitude") var longitude: Double = 0.0,
    @SerializedName("address") var address: String? = null
)
