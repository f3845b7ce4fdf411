/*
 * Holds the booking currency and guest and room caps; defaults BDT, 8 and 4 apply when built
 * without them, yet each may be null.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class BookingSettings(
    @SerializedName("currency") val currency: String? = "BDT",
    @SerializedName("maxGuests") val maxGuests: Int? = 8,
    @SerializedName("maxRooms") val maxRooms: Int? = 4,
)
