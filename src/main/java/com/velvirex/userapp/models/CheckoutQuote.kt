package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/** Pricing quote for checkout. */
data class CheckoutQuote(
    val subtotal: Double = 0.0,
    @SerializedName("delivery_fee") val deliveryFee: Double = 50.0,
    val discount: Double = 0.0,
    val total: Double = 0.0,
    @SerializedName("min_order") val minOrder: Double = 0.0,
    @SerializedName("min_order_met") val minOrderMet: Boolean = true,
    @SerializedName("free_shipping_threshold") val freeShippingThreshold: Double = 4999.0
)
