/*
 * Booking reservation reference; either id may be missing and stay null.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class BookingReservation(
    @SerializedName("id") val id: String? = null,
    @SerializedName("orderId") val orderId: String? = null,
)
