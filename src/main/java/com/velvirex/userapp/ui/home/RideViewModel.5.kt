package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.Vehicle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class RideViewModel(application: Application) : AndroidViewModel(application) {

    private val apiService: ApiService = ApiClient.getApiService()

    private val _eligibleVehicles = MutableStateFlow<List<Vehicle>>(emptyList())
    private val _routePoints = MutableStateFlow<List<Pair<Double, Double>>>(emptyList())

    fun calculateVehicles() {
        // A zero pickup or drop latitude counts as no location yet. Demo vehicles are filled in
        // only when the list is empty, so a list that is already showing is left alone.
        if (pickupLat == 0.0 || dropLat == 0.0) {
            if (_eligibleVehicles.value.isEmpty()) {
                _eligibleVehicles.value = demoFallbackVehicles(distanceKm)
            }
            return
        }

        // Refresh route and distance when the route hasn't been built yet.
        if (_routePoints.value.size < 2) {
            // With fewer than two route points there is no route, so distance is recomputed from
            // the coordinates first.
            refreshDistanceFromCoords()
        }

        viewModelScope.launch {
            // allow state settle
            delay(120)

            val service = serviceName.lowercase()

            // Non-ride categories: show service visit options.
            if (service.contains("technician") ||
                service.contains("cleaner") ||
                service.contains("cleaning") ||
                service.contains("booking") ||
                service.contains("branding") ||
                service.contains("courier")
            ) {
                // "courier" also matches the outer check, so it has to be tested here to get
                // courier options.
                val serviceOptions = if (service.contains("courier")) {
                    listOf(
                        Vehicle().apply {
                            displayName = "Bike Courier"
                            arrivalTime = "10 min"
                            capacity = 1
                            rating = 4.7
                            totalPrice = 60.0
                        },
                        Vehicle().apply {
                            displayName = "Van Courier"
                            arrivalTime = "20 min"
                            capacity = 4
                            rating = 4.6
                            totalPrice = 120.0
                        }
                    )
                } else {
                    listOf(
                        Vehicle().apply {
                            displayName = "Service Visit"
                            arrivalTime = "15 min"
                            capacity = 1
                            rating = 4.8
                            totalPrice = 150.0
                        },
                        Vehicle().apply {
                            displayName = "Priority Visit"
                            arrivalTime = "8 min"
                            capacity = 1
                            rating = 4.9
                            totalPrice = 250.0
                        }
                    )
                }

                _eligibleVehicles.value = serviceOptions
                return@launch
            }

            // Ride categories: generate quotes per vehicle type from backend.
            if (distanceKm > 150.0) {
                searchError = "Trip distance exceeds max 150 km"
                _eligibleVehicles.value = emptyList()
                return@launch
            }

            // A blank service name gets the ride vehicle set.
            val vehicleTypes = if (service.contains("ride") || service.isBlank()) {
                listOf("bike" to "Bike", "economy" to "Car", "cng" to "CNG", "luxury" to "Premium")
            } else {
                // Other services use generic ride classes.
                listOf("economy" to "Economy/Mini", "premium" to "Premium/Business", "luxury" to "Luxury Sedan", "share" to "Ride Share")
            }

            val built = mutableListOf<Vehicle>()
            for ((vt, label) in vehicleTypes) {
                try {
                    val body = linkedMapOf<String, Any>(
                        "distance_km" to distanceKm.coerceAtMost(150.0),
                        "vehicle_type" to vt,
                        "pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng),
                        "drop" to mapOf("lat" to dropLat, "lng" to dropLng)
                    )
                    // Duration is sent only when it is known and positive.
                    routeDurationMin?.takeIf { it > 0.0 }?.let { body["duration_min"] = it }

                    val resp = apiService.rideQuote(body).await()
                    val d = resp.data
                    // A failed or empty response skips just this vehicle type. Exceptions are
                    // caught the same way below, so one bad type never aborts the rest.
                    if (!resp.success || d == null) continue
                    // Both snake_case and camelCase keys are accepted. If neither is present, the
                    // price falls back to estimatedFare.
                    val fareTotal = (d["fare_total"] as? Number)?.toDouble()
                        ?: (d["fareTotal"] as? Number)?.toDouble()
                    val eta = (d["eta_minutes"] as? Number)?.toInt()
                        ?: (d["etaMinutes"] as? Number)?.toInt()
                    val surge = (d["surge_multiplier"] as? Number)?.toDouble() ?: 1.0
                    val surgeLbl = d["surge_label"] as? String
                    val distK = (d["distance_km"] as? Number)?.toDouble()
                    // The server's distance replaces the local one, capped at 150 km. Vehicle
                    // types quoted later in the loop then use it for the fallback fare and the
                    // per-km price.
                    if (distK != null && distK > 0.0) {
                        quotedDistanceKm = distK.coerceAtMost(150.0)
                        distanceKm = quotedDistanceKm!!
                    }
                    // Only bike and economy quotes feed the summary fields. Economy comes after
                    // bike in the ride list, so when both succeed the economy values are the ones
                    // kept.
                    if (vt == "bike" || vt == "economy") {
                        quoteFareTotal = fareTotal
                        quoteEtaMinutes = eta
                        quoteSurgeMultiplier = surge
                        quoteSurgeLabel = surgeLbl
                    }

                    built.add(
                        Vehicle().apply {
                            vehicleType = vt
                            displayName = label
                            this.arrivalTime = eta?.let { "$it min" } ?: when (vt) {
                                "economy" -> "5 min"
                                "cng" -> "4 min"
                                "bike" -> "3 min"
                                else -> "6 min"
                            }
                            capacity = when (vt) {
                                "bike" -> 1
                                "cng" -> 3
                                else -> 4
                            }
                            rating = 4.6
                            totalPrice = fareTotal ?: estimatedFare(vt, distanceKm)
                            // With 300.0 over 12 km this gives 25.0 per km. A zero distance gives
                            // 0.0 instead of dividing by zero.
                            basePricePerKm = if (distanceKm > 0.0) totalPrice / distanceKm else 0.0
                        }
                    )
                } catch (_: Exception) {
                    // skip unavailable vehicle type
                }
            }

            // If every quote failed, the demo list is shown, built from the capped distance.
            _eligibleVehicles.value = if (built.isNotEmpty()) built else demoFallbackVehicles(distanceKm.coerceAtMost(150.0))
        }
    }

}
