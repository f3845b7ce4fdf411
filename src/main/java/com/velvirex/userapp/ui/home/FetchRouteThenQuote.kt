/*
 * Fetches a road route from pickup to drop, records its distance, duration and points, and then
 * recalculates the vehicle quotes. A repeated key with a stored route skips the request. An
 * unsuccessful response or any exception uses applyStraightRouteFallback instead.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.api.await

internal suspend fun RideViewModel.fetchRouteThenQuote(key: String) {
    // The same key with at least two stored points means the route is still current, so only the
    // quotes are recalculated.
    if (key == lastRoutedKey && _routePoints.value.size >= 2) {
        calculateVehicles()
        return
    }
    try {
        val res = apiService.mapsRoute(
            mapOf(
                "pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng),
                "drop" to mapOf("lat" to dropLat, "lng" to dropLng),
            ),
        ).await()
        val data = res.data
        if (res.success && data != null) {
            val km = (data["distance_km"] as? Number)?.toDouble()
            ((data["duration_min"] as? Number)?.toDouble()
                ?: (data["durationMin"] as? Number)?.toDouble())?.let { m ->
                if (m > 0.0) setRouteDurationMin(m)
            }
            if (km != null && km > 0.0) {
                // Over 150 km clears the vehicles and returns before calculateVehicles, leaving
                // lastRoutedKey unchanged. Below this, 0.3 km becomes 0.5.
                if (km > 150.0) {
                    setSearchError("Trip distance exceeds max 150 km")
                    distanceKm = 150.0
                    _eligibleVehicles.value = emptyList()
                    return
                }
                distanceKm = km.coerceAtLeast(0.5)
                setSearchError(null)
            }
            // Points without numeric lat or lng are dropped. A non-map entry throws and ends in
            // the fallback.
            val pts = (data["points"] as? List<*>)?.mapNotNull { p ->
                val m = p as Map<*, *>
                Pair(
                    (m["lat"] as? Number)?.toDouble() ?: return@mapNotNull null,
                    (m["lng"] as? Number)?.toDouble() ?: return@mapNotNull null,
                )
            }.orEmpty()
            _routePoints.value = if (pts.size >= 2) pts else listOf(
                Pair(pickupLat, pickupLng),
                Pair(dropLat, dropLng),
            )
            // This is set only on success, so a later call with this key can skip the request.
            lastRoutedKey = key
        } else {
            applyStraightRouteFallback()
        }
    } catch (_: Exception) {
        applyStraightRouteFallback()
    }
    calculateVehicles()
}
