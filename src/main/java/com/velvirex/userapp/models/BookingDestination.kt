/*
 * Booking destination read by Gson. nameBn and country stay null when absent, while a missing id
 * or name reads as an empty string.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class BookingDestination(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("nameBn") val nameBn: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("propertyCount") val propertyCount: Int = 0,
)
