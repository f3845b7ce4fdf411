package com.velvirex.userapp.api

import com.google.gson.annotations.SerializedName

/**
 * Booking suggestion attached to an AI reply. navigateTo is an app route; bookingDetails is a
 * short human-readable summary.
 */
data class AiBookingAction(
    @SerializedName("service") val service: String? = null,
    @SerializedName("navigate_to") val navigateTo: String? = null,
    @SerializedName("details") val bookingDetails: String? = null,
    @SerializedName("payload") val payload: Map<String, Any?>? = null
)
