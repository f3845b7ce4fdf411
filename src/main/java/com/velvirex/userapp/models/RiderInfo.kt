package com.velvirex.userapp.models

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Rider details nested in an order. The id may arrive as a number or a string and is kept as a
 * string.
 */
data class RiderInfo(
    @JsonAdapter(SafeCoerceToStringAdapter::class)
    @SerializedName("id") var id: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("phone") var phone: String? = null,
    @SerializedName("rating") var rating: Double? = null,
    @SerializedName(value = "profileImage", alternate = ["profile_image"]) var profileImage: String? = null
)
