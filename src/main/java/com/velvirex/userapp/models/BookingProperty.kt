package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * priceFrom is the lowest nightly rate; null when the property has no rate yet.
 */
data class BookingProperty(
    @SerializedName("id") val id: String = "",
    @SerializedName("destinationId") val destinationId: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("address") val address: String? = null,
    @SerializedName("starRating") val starRating: Int = 0,
    @SerializedName("reviewScore") val reviewScore: Double = 0.0,
    @SerializedName("reviewCount") val reviewCount: Int = 0,
    @SerializedName("propertyType") val propertyType: String? = null,
    @SerializedName("facilities") val facilities: List<String> = emptyList(),
    @SerializedName("priceFrom") val priceFrom: Double? = null,
    @SerializedName("featured") val featured: Boolean = false,
    @SerializedName("images") val images: List<String>? = null,
)
