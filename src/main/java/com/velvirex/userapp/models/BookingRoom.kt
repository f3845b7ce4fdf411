package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * totalPrice covers every night and room of the stay: nightlyRate × nights × roomCount.
 */
data class BookingRoom(
    @SerializedName("id") val id: String = "",
    @SerializedName("propertyId") val propertyId: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("maxGuests") val maxGuests: Int = 0,
    @SerializedName("bedType") val bedType: String? = null,
    @SerializedName("amenities") val amenities: List<String> = emptyList(),
    @SerializedName("availableRooms") val availableRooms: Int = 0,
    @SerializedName("nightlyRate") val nightlyRate: Double = 0.0,
    @SerializedName("nights") val nights: Int = 1,
    @SerializedName("totalPrice") val totalPrice: Double = 0.0,
    @SerializedName("roomCount") val roomCount: Int = 1,
)
