package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * quantity is the only mutable field and is part of equals and hashCode, so changing it changes
 * how an item compares and hashes.
 */
data class CartItem(
    val imageRes: Int,
    val name: String,
    val price: Double,
    var quantity: Int,
    val size: String? = null,
    val color: String? = null,
    val imageUrl: String? = null,

    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("shop_id") val shopId: String? = null,
    @SerializedName("merchant_id") val merchantId: String? = null,

    // who owns this listing
    @SerializedName("uploader_id") val uploaderId: String? = null,
    @SerializedName("uploader_type") val uploaderType: String? = null
)
