/*
 * A purchased branding pack as read through Gson: buyer, pack, brief, status and cost. Every
 * parameter has a default, so Kotlin emits a no-argument constructor and any key missing from the
 * JSON keeps its default here.
 */
package com.velvirex.userapp.ui.branding

import com.google.gson.annotations.SerializedName

data class BrandOrder(
    val id: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("packId") val packId: String = "",
    @SerializedName("packName") val packName: String? = null,
    @SerializedName("orderId") val orderId: String? = null,
    val status: String = "paid",
    val brief: Map<String, Any?> = emptyMap(),
    val amount: Double = 0.0,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("adminNote") val adminNote: String? = null,
    @SerializedName("orderNumber") val orderNumber: String = "",
    @SerializedName("priceLabel") val priceLabel: String? = null,
    @SerializedName("totalCostCents") val totalCostCents: Long = 0,
)
