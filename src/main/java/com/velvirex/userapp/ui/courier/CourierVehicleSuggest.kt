/*
 * Turns courier stop details into a suggested vehicle type and delivery SLA, each with a display
 * name and a reason text. suggestFromStops combines the stops into one total weight and one
 * largest size class. suggest then normalises the size, picks a vehicle, and picks an SLA from
 * that vehicle. The eligibility checks reuse the same truck and bike weight and size limits as the
 * suggestion, so the two agree. The object holds no state.
 */
package com.velvirex.userapp.ui.courier

import java.util.Locale

/**
 * Client-side vehicle and delivery SLA suggestion from courier stop details.
 */
object CourierVehicleSuggest {

    const val TYPE_BIKE = "bike"
    const val TYPE_PICKUP = "pickup"
    const val TYPE_TRUCK = "truck"

    const val SLA_INSTANT = "instant"
    const val SLA_STANDARD = "standard_2day"

    data class Suggestion(
        val vehicleType: String,
        val vehicleDisplayName: String,
        val vehicleReason: String,
        val deliverySla: String,
        val slaDisplayName: String,
        val slaReason: String,
    )

    fun parseSizeCategory(itemSize: String?): String {
        /**
         * Null or blank input becomes an empty string, which matches no branch and falls through
         * to "M"; e.g. "10-20kg" gives L and "large" gives L.
         */
        val s = itemSize?.trim()?.uppercase().orEmpty()
        return when {
            s.startsWith("XL") || s.contains("20KG+") -> "XL"
            s.startsWith("L") || s.contains("10-20") -> "L"
            s.startsWith("M") || s.contains("3-10") -> "M"
            s.startsWith("S") || s.contains("<3") -> "S"
            s in setOf("S", "M", "L", "XL") -> s
            else -> "M"
        }
    }

    /**
     * Unrecognised sizes rank like M.
     */
    fun sizeRank(size: String): Int = when (size.uppercase()) {
        "S" -> 1
        "M" -> 2
        "L" -> 3
        "XL" -> 4
        else -> 2
    }

    /**
     * An empty input gives "M"; on a tie, maxByOrNull keeps the first element with the top rank.
     */
    fun maxSize(sizes: Iterable<String>): String =
        sizes.maxByOrNull { sizeRank(it) } ?: "M"

    fun vehicleDisplayName(type: String): String = when (type) {
        TYPE_BIKE -> "Bike"
        TYPE_PICKUP -> "Mini Pickup"
        TYPE_TRUCK -> "Truck"
        else -> type.replaceFirstChar { it.uppercase() }
    }

    fun slaDisplayName(sla: String): String = when (sla) {
        SLA_INSTANT -> "Instant"
        SLA_STANDARD -> "Standard (~2 days)"
        else -> sla
    }

    /**
     * For example, XL at 25 kg needs a truck, while XL at 15 kg does not.
     */
    private fun requiresTruck(weightKg: Double, maxSize: String): Boolean =
        weightKg > 100 || (maxSize.uppercase() == "XL" && weightKg > 20)

    /**
     * The 10 kg limit is inclusive, and L or XL parcels never fit on a bike.
     */
    private fun bikeCapacity(weightKg: Double, maxSize: String): Boolean =
        weightKg <= 10 && maxSize.uppercase() in setOf("S", "M")

    fun suggestVehicle(totalWeightKg: Double, maxSize: String): Pair<String, String> {
        val size = maxSize.uppercase()
        // Negative weights are clamped to zero before the threshold checks.
        val w = totalWeightKg.coerceAtLeast(0.0)
        return when {
            // The truck check runs first, so oversized loads never fall to pickup; e.g. 8 kg M
            // gives bike, 12 kg S gives pickup.
            requiresTruck(w, size) -> TYPE_TRUCK to "Heavy / oversized parcel needs a truck"
            bikeCapacity(w, size) -> TYPE_BIKE to "Light parcel fits on a bike"
            else -> TYPE_PICKUP to "Size or weight needs a mini pickup"
        }
    }

    /**
     * A truck accepts any load, a pickup accepts anything that does not need a truck, and unknown
     * types are never eligible.
     */
    fun isVehicleEligible(type: String, totalWeightKg: Double, maxSize: String): Boolean {
        val w = totalWeightKg.coerceAtLeast(0.0)
        val size = maxSize.uppercase()
        return when (type) {
            TYPE_BIKE -> bikeCapacity(w, size)
            TYPE_PICKUP -> !requiresTruck(w, size)
            TYPE_TRUCK -> true
            else -> false
        }
    }

    /**
     * Only a bike with a bike-capable load qualifies for instant delivery; weight is not clamped
     * here.
     */
    fun isInstantEligible(vehicleType: String, totalWeightKg: Double, maxSize: String): Boolean {
        if (vehicleType == TYPE_TRUCK || vehicleType == TYPE_PICKUP) return false
        if (requiresTruck(totalWeightKg, maxSize)) return false
        return bikeCapacity(totalWeightKg, maxSize) && vehicleType == TYPE_BIKE
    }

    /**
     * Food or liquid cannot choose standard 2-day SLA on instant-capable stops.
     */
    fun isStandardEligible(
        vehicleType: String,
        totalWeightKg: Double,
        maxSize: String,
        itemTypes: Collection<String>,
        parcelTypes: Collection<String>,
    ): Boolean {
        // "Food" and "Liquid" match case-insensitively; standard is refused only when the stop
        // could go instant.
        val hasFoodOrLiquid = itemTypes.any { it.equals("Food", true) } ||
            parcelTypes.any { it.equals("Liquid", true) }
        if (hasFoodOrLiquid) {
            return !isInstantEligible(vehicleType, totalWeightKg, maxSize)
        }
        return true
    }

    /**
     * Truck and pickup always get the standard SLA; otherwise instant when the stop is instant-capable.
     */
    fun suggestSla(
        vehicleType: String,
        totalWeightKg: Double,
        maxSize: String,
        itemTypes: Collection<String>,
        parcelTypes: Collection<String>,
    ): Pair<String, String> {
        val hasFoodOrLiquid = itemTypes.any { it.equals("Food", true) } ||
            parcelTypes.any { it.equals("Liquid", true) }
        // The food or liquid flag only changes the reason text, because both instant branches
        // return SLA_INSTANT.
        val instantOk = isInstantEligible(vehicleType, totalWeightKg, maxSize)

        return when {
            vehicleType == TYPE_TRUCK || vehicleType == TYPE_PICKUP ->
                SLA_STANDARD to "Usually delivered within 2 days"
            hasFoodOrLiquid && instantOk ->
                SLA_INSTANT to "Food / liquid needs same-day collect & deliver"
            instantOk ->
                SLA_INSTANT to "Collect & deliver today"
            else ->
                SLA_STANDARD to "Usually delivered within 2 days"
        }
    }

    fun suggest(
        totalWeightKg: Double,
        maxSizeInput: String,
        itemTypes: Collection<String> = emptyList(),
        parcelTypes: Collection<String> = emptyList(),
    ): Suggestion {
        // The size is normalised first, so raw text such as "small 2kg" is treated as S in both
        // the vehicle and SLA steps.
        val size = parseSizeCategory(maxSizeInput)
        val (vehicle, vehicleReason) = suggestVehicle(totalWeightKg, size)
        val (sla, slaReason) = suggestSla(vehicle, totalWeightKg, size, itemTypes, parcelTypes)
        return Suggestion(
            vehicleType = vehicle,
            vehicleDisplayName = vehicleDisplayName(vehicle),
            vehicleReason = vehicleReason,
            deliverySla = sla,
            slaDisplayName = slaDisplayName(sla),
            slaReason = slaReason,
        )
    }

    fun suggestFromStops(stops: List<CourierStopDraft>): Suggestion {
        // Only stops whose requiresParcelFields() returns true count toward weight, size and
        // types, and each stop's weight is floored at zero.
        val completed = stops.filter { it.requiresParcelFields() }
        val totalWeight = completed.sumOf { it.weightKg.coerceAtLeast(0.0) }
        // With no counted stops the size is M and the weight 0 kg, which gives bike and instant.
        val maxSize = maxSize(
            completed.map { parseSizeCategory(it.itemSize) }.ifEmpty { listOf("M") },
        )

        val itemTypes = completed.map { it.itemType }
        val parcelTypes = completed.map { it.parcelType }

        return suggest(totalWeight, maxSize, itemTypes, parcelTypes)
    }
}
