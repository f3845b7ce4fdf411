/*
 * Request body for a vehicle calculation, with each property sent under the snake_case key named
 * in its SerializedName annotation.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults: nullable ones default to null and distanceKm to 0.0, so callers set
 * only the values they have.
 */
data class VehicleCalculationRequest(
    @SerializedName("items")
    var items: List<OrderItem>? = null,
    @SerializedName("delivery_type")
    var deliveryType: DeliveryType? = null,
    @SerializedName("distance_km")
    var distanceKm: Double = 0.0,
    @SerializedName("user_id")
    var userId: Int? = null,
    @SerializedName("city")
    var city: String? = null,
    @SerializedName("weather")
    var weather: String? = null,
    @SerializedName("time_window")
    var timeWindow: String? = null,
)
