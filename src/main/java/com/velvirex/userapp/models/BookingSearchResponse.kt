/*
 * Gson fills the search reply's property list and check-in/out strings; each is nullable, so
 * callers must null-check.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class BookingSearchResponse(
    @SerializedName("properties") val properties: List<BookingProperty>? = null,
    @SerializedName("checkIn") val checkIn: String? = null,
    @SerializedName("checkOut") val checkOut: String? = null,
)
