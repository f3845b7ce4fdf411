/*
 * Describes a vehicle option. Its Gson-mapped fields come from JSON, while private raw fields sit
 * behind public properties that return fallback values when the raw value is unset or not
 * positive.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Vehicle Data Model
 */
data class Vehicle(
    @SerializedName("vehicle_type")
    var vehicleType: String? = null,
    @SerializedName("display_name")
    var displayName: String? = null,
    @SerializedName("max_weight_kg")
    var maxWeightKg: Double = 0.0,
    @SerializedName("max_volume")
    var maxVolume: String? = null,
    @SerializedName("cod_limit")
    var codLimit: Double? = null,
    @SerializedName("base_price_per_km")
    var basePricePerKm: Double = 0.0,
    @SerializedName("average_speed_kmh")
    var averageSpeedKmh: Int? = null,
    private var _arrivalTime: String? = null,
    private var _capacity: Int = 0,   // Falls back to 4 seats when not positive
    private var _rating: Double = 0.0,   // Falls back to 4.5 stars when not positive
    var totalPrice: Double = 0.0
) {
    // Accessors with fallback defaults
    var arrivalTime: String
        get() = _arrivalTime ?: "2 min"
        set(value) {
            // The setter takes a non-null String, so once a value is set, the "2 min" fallback can
            // no longer come back through this property.
            _arrivalTime = value
        }
    /**
     * Zero or negative counts read as 4. For example, a stored 0 reads as 4 and a stored 6 reads
     * as 6.
     */
    var capacity: Int
        get() = if (_capacity <= 0) 4 else _capacity
        set(value) {
            // Stores the value as given, so setting -1 still reads back as 4.
            _capacity = value
        }
    /**
     * Only values strictly above zero are kept. A stored 0.0 or NaN reads as 4.5, and a stored 3.8
     * reads as 3.8.
     */
    var rating: Double
        get() = if (_rating > 0.0) _rating else 4.5
        set(value) {
            _rating = value
        }
}
