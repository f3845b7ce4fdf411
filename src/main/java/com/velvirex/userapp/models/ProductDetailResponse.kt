/*
 * Gson-mapped product detail reply holding one product and its related_products list; either may
 * be null.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class ProductDetailResponse(
    val product: ShopProduct? = null,
    @SerializedName("related_products") val relatedProducts: List<ShopProduct>? = null
)
