package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.LocationSearchRequest
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.models.SavedLocation
import com.velvirex.userapp.models.Vehicle
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class RideViewModel(
    application: Application
) : AndroidViewModel(application) {

    private var lastRoutedKey: String? = null
    private var routeJob: Job? = null
    private var searchJob: Job? = null
    private val apiService: ApiService = ApiClient.apiService
    private val userId: Int

    /** Trip distance: quoted (or estimated) km, or km traveled once the trip is underway. */
    fun displayDistanceKm(): Double =
        if (tripPhase == "in_trip" && traveledKm > 0.3) {
            // Traveled distance replaces the quote only after 0.3 km, capped at 150 km.
            traveledKm.coerceAtMost(150.0)
        } else {
            (quotedDistanceKm ?: distanceKm).coerceIn(0.5, 150.0)
        }

    /** Fare shown to the rider: final fare when settled, otherwise the best available estimate. */
    fun displayFareTk(): Double =
        finalFare
            ?: when (tripPhase) {
                "in_trip" ->
                    settlePreviewFare
                        ?: selectedVehicle?.totalPrice
                        ?: quoteFareTotal
                        ?: 0.0
                else -> selectedVehicle?.totalPrice ?: quoteFareTotal ?: 0.0
            }

    private val _eligibleVehicles = MutableStateFlow<List<Vehicle>>(emptyList())
    private val _routePoints = MutableStateFlow<List<Pair<Double, Double>>>(emptyList())
    private val _locationSearchResults = MutableStateFlow<List<LocationSearchResult>>(emptyList())

    fun hasValidRideCoords(): Boolean {
        // 0.0 in any coordinate counts as not yet chosen.
        if (pickupLat == 0.0 || pickupLng == 0.0 || dropLat == 0.0 || dropLng == 0.0) return false
        if (pickupAddress.isBlank() || dropAddress.isBlank()) return false
        return isInBangladesh(pickupLat, pickupLng) && isInBangladesh(dropLat, dropLng)
    }

    /** Estimate distance from the pinned coordinates while no route is loaded. */
    fun refreshDistanceFromCoords() {
        if (pickupLat == 0.0 || dropLat == 0.0) return
        if (_routePoints.value.size < 2) {
            // Scales the straight-line distance by 1.25 as a rough road estimate. For example, 8
            // km straight gives 10 km, raised to at least 0.5 km.
            val rough = haversineKm(pickupLat, pickupLng, dropLat, dropLng) * 1.25
            val km = rough.coerceAtLeast(0.5)
            if (km > 150.0) {
                searchError = "Trip distance exceeds max 150 km"
                distanceKm = 150.0
            } else {
                distanceKm = km
            }
        }
    }

    private fun haversineKm(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        // Mean Earth radius in km, used by the haversine formula.
        val radius = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return radius * c
    }

    private fun afterLocationsChanged() {
        // With either end unset, the old route and its key are dropped so a later fetch is not
        // treated as a repeat.
        if (pickupLat == 0.0 || dropLat == 0.0) {
            _routePoints.value = emptyList()
            lastRoutedKey = null
        } else {
            fetchRouteThenQuote()
        }
    }

    fun fetchRouteThenQuote() {
        if (pickupLat == 0.0 || dropLat == 0.0) return
        if (!isInBangladesh(pickupLat, pickupLng) || !isInBangladesh(dropLat, dropLng)) {
            searchError = "Pickup and drop must be inside Bangladesh"
            locationHint = searchError
            _eligibleVehicles.value = emptyList()
            return
        }
        // The key has the same format as the one in applyStraightRouteFallback, so both describe
        // one pickup/drop pair. The previous route job is cancelled so only the latest pair can
        // update the route.
        val routeKey = "$pickupLat,$pickupLng|$dropLat,$dropLng"
        routeJob?.cancel()
        routeJob = viewModelScope.launch {
            fetchRouteAndQuote(routeKey)
        }
    }

    private fun applyStraightRouteFallback() {
        refreshDistanceFromCoords()
        // Relies on the "max" text set by refreshDistanceFromCoords, so an over-limit trip draws
        // no straight line.
        if (distanceKm > 150.0 || searchError?.contains("max") == true) {
            _routePoints.value = emptyList()
            return
        }
        _routePoints.value = listOf(
            pickupLat to pickupLng,
            dropLat to dropLng
        )
        lastRoutedKey = "$pickupLat,$pickupLng|$dropLat,$dropLng"
    }

    fun setDropFromMap(lat: Double, lng: Double) {
        // Coordinates are set before the geocode suspends. The route is only requested after the
        // address arrives.
        viewModelScope.launch {
            dropLat = lat
            dropLng = lng
            dropAddress = reverseGeocode(lat, lng)
            afterLocationsChanged()
        }
    }

    fun setPickupFromMap(lat: Double, lng: Double) {
        viewModelScope.launch {
            pickupLat = lat
            pickupLng = lng
            pickupAddress = reverseGeocode(lat, lng)
            afterLocationsChanged()
        }
    }

    fun applySavedLocation(location: SavedLocation, asPickup: Boolean = false) {
        // A saved location with no address is ignored. Without coordinates, only the address
        // changes and the previous coordinates stay.
        val address = location.address ?: return
        val lat = location.latitude
        val lng = location.longitude
        if (asPickup) {
            pickupAddress = address
            if (lat != null && lng != null) {
                pickupLat = lat
                pickupLng = lng
            }
        } else {
            dropAddress = address
            if (lat != null && lng != null) {
                dropLat = lat
                dropLng = lng
            }
        }
        afterLocationsChanged()
    }

    fun applySearchResult(result: LocationSearchResult, asPickup: Boolean) {
        // A blank address falls back to "area, city". If both are null, "Selected location" is
        // used.
        val address = result.address?.ifBlank { null } ?: listOfNotNull(result.area, result.city)
            .joinToString(", ").ifBlank { "Selected location" }
        val lat = result.latitude
        val lng = result.longitude
        // Results without coordinates change nothing and leave the search open.
        if (lat != null && lng != null) {
            if (asPickup) {
                pickupAddress = address
                pickupLat = lat
                pickupLng = lng
            } else {
                dropAddress = address
                dropLat = lat
                dropLng = lng
            }
            clearLocationSearch()
            afterLocationsChanged()
        }
    }

    fun searchLocations(query: String) {
        locationSearchQuery = query
        searchJob?.cancel()
        val trimmed = query.trim()
        if (trimmed.length < 2) {
            _locationSearchResults.value = emptyList()
            locationSearching = false
            locationSearchError = null
            return
        }
        searchJob = viewModelScope.launch {
            // Acts as a debounce. Each keystroke cancels the pending job, so a request only starts
            // after a 300 ms pause.
            delay(300)
            locationSearching = true
            locationSearchError = null
            try {
                val request = LocationSearchRequest(
                    trimmed,
                    pickupLat.takeIf { it != 0.0 },
                    pickupLng.takeIf { it != 0.0 },
                    "BD",
                    userId
                )
                val response = apiService.searchLocations(request).await()
                if (response.success && response.data != null) {
                    _locationSearchResults.value = response.data.results ?: emptyList()
                    if (_locationSearchResults.value.isEmpty()) {
                        locationSearchError = "No locations found"
                    }
                } else {
                    _locationSearchResults.value = emptyList()
                    locationSearchError = response.message ?: "Search failed"
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _locationSearchResults.value = emptyList()
                locationSearchError = e.message ?: "Search failed"
            } finally {
                locationSearching = false
            }
        }
    }

    fun clearLocationSearch() {
        searchJob?.cancel()
        locationSearchQuery = ""
        _locationSearchResults.value = emptyList()
        locationSearching = false
        locationSearchError = null
    }

    fun reloadSavedLocations() {
        loadSavedLocations()
    }

    companion object {
        /**
         * A rectangular box, so some points just outside the border also pass.
         */
        fun isInBangladesh(lat: Double, lng: Double): Boolean =
            lat in 20.5..26.8 && lng in 88.0..92.7
    }
}
