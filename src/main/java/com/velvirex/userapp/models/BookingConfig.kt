package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * enabled stays null when the key is absent; only an explicit false turns the service off.
 */
data class BookingConfig(
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("destinations") val destinations: List<BookingDestination> = emptyList(),
    @SerializedName("banners") val banners: List<BookingBanner> = emptyList(),
)
