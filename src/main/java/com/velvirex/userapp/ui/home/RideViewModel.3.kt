package com.velvirex.userapp.ui.home

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RideViewModel(application: Application) : AndroidViewModel(application) {

    private val apiService = ApiClient.apiService
    private val userId = AppPreferences.getUser(application)?.id ?: 0
    private val fusedLocationClient =
        LocationServices.getFusedLocationProviderClient(application)

    /**
     * 0.0 stands for "no fix yet" here and for pickup and rider coordinates.
     */
    private var lastTrackLat = 0.0
    private var lastTrackLng = 0.0
    private var riderPollJob: Job? = null
    private var lastSettlePreviewAtMs = 0L

    private suspend fun reverseGeocode(lat: Double, lng: Double): String {
        return try {
            val res = apiService.reverseGeocode(lat, lng).await()
            // A blank address counts as none.
            res.data?.address?.takeIf { it.isNotBlank() } ?: "Current location"
        } catch (_: Exception) {
            "Current location"
        }
    }

    @SuppressLint("MissingPermission")
    fun startRiderLocationPolling(orderId: String) {
        // Cancelling first keeps one polling loop per view model.
        riderPollJob?.cancel()
        if (tripPhase == "searching") tripPhase = "in_trip"

        riderPollJob = viewModelScope.launch {
            ensureRideTrip(statusHint = "in_trip")
            while (true) {
                try {
                    val resp = apiService.getRiderLocation(orderId).await()
                    if (resp.success && resp.data != null) {
                        val lat = resp.data.latitude
                        val lng = resp.data.longitude
                        if (lat != null && lng != null) {
                            accumulateTravel(lat, lng)
                            riderLat = lat
                            riderLng = lng
                        }
                    }
                } catch (_: Exception) {
                    // Keep polling; transient network errors should not stop tracking.
                }

                // Fallback: also track the device's last known location.
                try {
                    // The listener runs later and is not awaited; its fix may arrive after the
                    // next server poll.
                    fusedLocationClient.lastLocation.addOnSuccessListener { loc ->
                        if (loc != null) {
                            accumulateTravel(loc.latitude, loc.longitude)
                            riderLat = loc.latitude
                            riderLng = loc.longitude
                        }
                    }
                } catch (_: Exception) {
                    // Ignore live-location fallback errors.
                }

                delay(5_000)
            }
        }
    }

    private fun accumulateTravel(lat: Double, lng: Double) {
        // The first fix measures straight from pickup and replaces traveledKm; later fixes add
        // only steps of 5 m to 2 km, so GPS jitter and jumps are dropped (3 m or 3 km adds
        // nothing).
        if (lastTrackLat != 0.0 && lastTrackLng != 0.0) {
            val km = haversineKm(lastTrackLat, lastTrackLng, lat, lng)
            if (km in 0.005..2.0) traveledKm += km
        } else if (pickupLat != 0.0) {
            val km = haversineKm(pickupLat, pickupLng, lat, lng)
            if (km in 0.01..50.0) traveledKm = km
        }
        // The baseline moves even when a step was rejected, so a rejected jump becomes the start
        // of the next step.
        lastTrackLat = lat
        lastTrackLng = lng
        maybeRefreshSettlePreview()
    }

    private fun maybeRefreshSettlePreview() {
        if (tripPhase != "in_trip") return
        val now = System.currentTimeMillis()
        // Both location sources feed in every 5 s, so this limits server quotes to one per 10 s.
        if (now - lastSettlePreviewAtMs < 10_000) return
        lastSettlePreviewAtMs = now
        previewSettleFare()
    }

    private suspend fun ensureRideTrip(statusHint: String? = null) {
        // The trip is created once; a failed create leaves the id blank, skips the status update
        // and is retried on the next call.
        if (lastTripId.isNullOrBlank()) {
            try {
                val vt = selectedVehicle?.vehicleType ?: "economy"
                val resp = apiService.createRideTrip(
                    linkedMapOf(
                    "user_id" to userId,
                    "vehicle_type" to vt,
                    "distance_km" to distanceKm,
                    "pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng, "address" to pickupAddress),
                    "drop" to mapOf("lat" to dropLat, "lng" to dropLng, "address" to dropAddress)
                    )
                ).await()
                if (resp.success && resp.data != null) {
                    lastTripId = resp.data["id"] as? String
                    safetyShareToken = resp.data["safety_share_token"] as? String
                }
            } catch (_: Exception) { }
        }
        val tid = lastTripId
        if (!tid.isNullOrBlank() && statusHint != null) {
            try {
                apiService.updateRideTripStatus(tid, linkedMapOf("status" to statusHint)).await()
            } catch (_: Exception) { }
        }
    }

    fun previewSettleFare() {
        viewModelScope.launch {
            // Quotes never go below 0.5 km, even before any travel is counted.
            val km = traveledKm.coerceAtLeast(0.5)
            val vt = selectedVehicle?.vehicleType ?: "economy"
            try {
                val body = mutableMapOf<String, Any>(
                    "distance_km" to km,
                    "vehicle_type" to vt,
                    "pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng),
                    "drop" to mapOf(
                        "lat" to if (riderLat != 0.0) riderLat else pickupLat,
                        "lng" to if (riderLng != 0.0) riderLng else pickupLng
                    )
                )
                routeDurationMin?.takeIf { it > 0 }?.let { body["duration_min"] = it }
                val res = apiService.rideQuote(body).await()
                // A missing or non-numeric fare_total falls back to the local estimate.
                settlePreviewFare = (res.data?.get("fare_total") as? Number)?.toDouble()
                    ?: estimatedFare(vt, km)
            } catch (_: Exception) {
                settlePreviewFare = estimatedFare(selectedVehicle?.vehicleType ?: "economy", km)
            }
        }
    }
}
