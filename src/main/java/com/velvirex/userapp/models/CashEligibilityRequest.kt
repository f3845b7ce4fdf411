/*
 * Carries the order facts sent to ask whether cash payment is allowed, such as total, cash amount,
 * distance, stops and both trip ends.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is var with a zero or null default, so an instance can start empty and be filled
 * step by step.
 */
data class CashEligibilityRequest(
    @SerializedName("user_id") var userId: Int = 0,
    @SerializedName("order_total") var orderTotal: Double = 0.0,
    @SerializedName("service_type") var serviceType: String? = null,
    @SerializedName("distance") var distance: Double = 0.0,
    @SerializedName("cod_amount") var codAmount: Double = 0.0,
    @SerializedName("stops_count") var stopsCount: Int = 0,
    @SerializedName("pickup_location") var pickupLocation: LocationData? = null,
    @SerializedName("dropoff_location") var dropoffLocation: LocationData? = null
)
