/*
 * Reverse geocoding reply; address stays null when the key is absent.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class ReverseGeocodeResult(
    @SerializedName("address") val address: String? = null
)
