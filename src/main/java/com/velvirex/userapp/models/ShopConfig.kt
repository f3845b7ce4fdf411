/*
 * Read-only shop settings with a default for each field, such as shopping enabled, a 50.0 delivery
 * fee, a 200.0 minimum order and a 4999.0 free-shipping threshold.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class ShopConfig(
    val enabled: Boolean = true,
    @SerializedName("default_delivery_fee") val defaultDeliveryFee: Double = 50.0,
    @SerializedName("min_order_amount") val minOrderAmount: Double = 200.0,
    @SerializedName("free_shipping_threshold") val freeShippingThreshold: Double = 4999.0,
    @SerializedName("commission_percentage") val commissionPercentage: Double = 8.0,
    @SerializedName("maintenance_message") val maintenanceMessage: String? = null
)
