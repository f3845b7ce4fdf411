/*
 * Describes one store, with snake_case JSON keys mapped to camelCase properties through Gson's
 * SerializedName.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an omitted key leaves deliveryFee at 50.0 and minOrder at
 * 200.0 rather than zero.
 */
data class ShopStore(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val rating: Float = 0f,
    @SerializedName("delivery_fee")
    val deliveryFee: Double = 50.0,
    @SerializedName("min_order")
    val minOrder: Double = 200.0,
    @SerializedName("product_count")
    val productCount: Int = 0,
    @SerializedName("is_verified")
    val isVerified: Boolean = false,
    @SerializedName("is_mall")
    val isMall: Boolean = false,
    @SerializedName("image_url")
    val imageUrl: String? = null
)
