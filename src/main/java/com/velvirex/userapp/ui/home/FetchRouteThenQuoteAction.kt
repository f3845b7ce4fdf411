/*
 * Requests a road route between pickup and drop and takes distance, duration and polyline points
 * from the response, using a straight route on failure. A key equal to lastRoutedKey with a route
 * already drawn skips the request.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ApiResponse

internal suspend fun RideViewModel.fetchRouteThenQuoteBody(key: String) {
    if (key == lastRoutedKey && _routePoints.value.size >= 2) { calculateVehicles(); return }
    try {
        val routeRes = apiService.mapsRoute(linkedMapOf("pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng), "drop" to mapOf("lat" to dropLat, "lng" to dropLng))).await()
        if (routeRes.success && routeRes.data is Map<*, *>) {
            val data = routeRes.data as Map<*, *>
            val apiKm = (data["distance_km"] as? Number)?.toDouble()
            val apiMin = (data["duration_min"] as? Number)?.toDouble() ?: (data["durationMin"] as? Number)?.toDouble()
            if (apiMin != null && apiMin > 0) routeDurationMin = apiMin
            if (apiKm != null && apiKm > 0) {
                // Over 150 km, distance is pinned to 150, vehicles are cleared and
                // calculateVehicles is skipped. Shorter routes are floored at 0.5 km, so 0.2
                // becomes 0.5.
                if (apiKm > 150.0) { searchError = "Trip distance exceeds max 150 km"; distanceKm = 150.0; _eligibleVehicles.value = emptyList(); return }
                distanceKm = apiKm.coerceAtLeast(0.5); searchError = null
            }
            val points = (data["points"] as? List<*>)?.mapNotNull { p -> (p as Map<*, *>).let { (it["lat"] as? Number)?.toDouble() to (it["lng"] as? Number)?.toDouble() }.takeIf { it.first != null && it.second != null }?.let { it.first!! to it.second!! } } ?: emptyList()
            // Fewer than two parsed points become a straight pickup-to-drop line. lastRoutedKey is
            // set only here, so a failed call is retried next time.
            _routePoints.value = if (points.size < 2) listOf(pickupLat to pickupLng, dropLat to dropLng) else points
            lastRoutedKey = key
        } else applyStraightRouteFallback()
    } catch (_: Exception) { applyStraightRouteFallback() }
    calculateVehicles()
}
