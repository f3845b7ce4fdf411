/*
 * Holds one banner's title, subtitle and destinationId, each mapped from the same-named JSON key
 * and nullable by default.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class BookingBanner(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("subtitle")
    val subtitle: String? = null,
    @SerializedName("destinationId")
    val destinationId: String? = null
)
