/*
 * Gson writes this request body, turning each property into the JSON key named in its annotation.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an unset userId goes out as 0 and distanceKm as 0.0.
 */
data class CodValidationRequest(
    @SerializedName("user_id")
    var userId: Int = 0,
    @SerializedName("items")
    var items: List<OrderItem>? = null,
    @SerializedName("vehicle")
    var vehicle: Vehicle? = null,
    @SerializedName("delivery_type")
    var deliveryType: DeliveryType? = null,
    @SerializedName("distance_km")
    var distanceKm: Double = 0.0
)
