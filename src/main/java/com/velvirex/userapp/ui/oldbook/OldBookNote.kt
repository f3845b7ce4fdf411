/*
 * Gson-mapped note with catalog, pricing and sales fields; purchasedAt and orderId stay null when
 * the JSON omits them.
 */
package com.velvirex.userapp.ui.oldbook

import com.google.gson.annotations.SerializedName

data class OldBookNote(
    val id: String = "",
    @SerializedName("categoryId") val categoryId: String = "",
    val title: String = "",
    @SerializedName("shortDescription") val shortDescription: String = "",
    val description: String = "",
    @SerializedName("coverUrl") val coverUrl: String = "",
    @SerializedName("pageCount") val pageCount: Int = 0,
    val price: Double = 0.0,
    @SerializedName("packType") val packType: String = "single",
    val rating: Double = 4.5,
    @SerializedName("reviewCount") val reviewCount: Int = 0,
    @SerializedName("salesCount") val salesCount: Int = 0,
    val enabled: Boolean = true,
    @SerializedName("purchasedAt") val purchasedAt: String? = null,
    @SerializedName("orderId") val orderId: String? = null,
)
