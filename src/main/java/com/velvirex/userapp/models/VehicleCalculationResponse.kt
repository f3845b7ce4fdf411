/*
 * Gson-mapped result of a vehicle calculation: a success flag plus VehicleData listing the
 * eligible vehicles, the recommended one and the order totals.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class VehicleCalculationResponse(
    @SerializedName("success")
    var success: Boolean = false,
    @SerializedName("data")
    var data: VehicleData? = null
) {
    /**
     * Gson fills the private list, which stays null if the eligible key is absent; eligible turns
     * that null into an empty list.
     */
    data class VehicleData(
        @SerializedName("eligible")
        private var _eligible: List<Vehicle>? = null,

        @SerializedName("recommended")
        var recommended: Vehicle? = null,

        @SerializedName("totals")
        var totals: Totals? = null
    ) {

        // Safe getter - ALWAYS returns non-null List<Vehicle>
        val eligible: List<Vehicle>
            get() = _eligible ?: emptyList()
    }

    /**
     * Totals uses camelCase keys, and maxVolume arrives as text.
     */
    data class Totals(
        @SerializedName("totalWeight")
        var totalWeight: Double = 0.0,
        @SerializedName("maxVolume")
        var maxVolume: String? = null,
        @SerializedName("totalItems")
        var totalItems: Int = 0,
        @SerializedName("totalValue")
        var totalValue: Double = 0.0
    )
}
