/*
 * Holds one shipped item's quantity, weight, size, declared value and handling flags, which Gson
 * reads from and writes to JSON under snake_case keys.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson leaves a missing key at zero, false or null.
 */
data class OrderItem(
    @SerializedName("item_name") var itemName: String? = null,
    @SerializedName("quantity") var quantity: Int = 0,
    @SerializedName("weight_kg") var weightKg: Double = 0.0,
    
    @SerializedName("size_category") var sizeCategory: String? = null,
    @SerializedName("declared_value") var declaredValue: Double = 0.0,
    @SerializedName("is_fragile") var isFragile: Boolean = false,
    @SerializedName("is_liquid") var isLiquid: Boolean = false,
    @SerializedName("is_temperature_sensitive") var isTemperatureSensitive: Boolean = false
)
