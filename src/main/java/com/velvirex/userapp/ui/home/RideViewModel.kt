/*
 * Holds every piece of state for booking a ride or service visit: pickup and drop points, route,
 * price quotes, order search, rider matching, live tracking and the final fare. Map taps, saved
 * places, search results and GPS write the coordinates and addresses. Each change from a map tap,
 * saved place or search result goes through afterLocationsChanged, which either clears the route
 * or starts fetchRouteThenQuote. calculateVehicles asks the backend for a quote per vehicle type
 * and falls back to local estimatedFare prices. startSearching creates the order, and
 * listenForAssignment then waits on socket events and polls the order until a rider is assigned.
 * Rider polling adds up traveled distance for a live fare preview, and settleTrip fixes the final
 * fare and clears the saved ActiveRideSession.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.Context
import android.location.Location
import android.annotation.SuppressLint
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CreateOrderRequest
import com.velvirex.userapp.models.LocationSearchRequest
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.models.SavedLocation
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.models.Vehicle
import com.velvirex.userapp.utils.SocketManager
import io.socket.emitter.Emitter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONObject
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Extends AndroidViewModel so getApplication() can supply the Context for the location client,
 * AuthRepository and the ActiveRideSession store. Every coroutine started here runs in
 * viewModelScope, and onCleared cancels the long-lived jobs and removes the socket listener.
 */
class RideViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Internal visibility lets other code in the same module reach the API client through this
     * view model.
     */
    internal val apiService: ApiService = ApiClient.getApiService()
    private val authRepository = AuthRepository(application)
    /**
     * Read once when the view model is built. Every request below sends this value, so a later
     * change of account is not seen until a new view model is created.
     */
    private val userId: Int = authRepository.getCurrentUserId()
    /**
     * Shared by the pickup GPS lookup and by the device-location fallback inside
     * startRiderLocationPolling.
     */
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application)

    /**
     * The bounds form a rectangle, not the country outline. Any point inside the box passes,
     * including points across a border that still fall within it.
     */
    companion object {
        /** Bangladesh bounding box (for pickup/drop pre-check). */
        private const val BD_MIN_LAT = 20.5
        private const val BD_MAX_LAT = 26.8
        private const val BD_MIN_LNG = 88.0
        private const val BD_MAX_LNG = 92.7

        /** Trip distance cap in km */
        const val MAX_TRIP_KM = 150.0

        // Both ranges are inclusive. For example (23.81, 90.41) passes, (27.0, 90.0) fails on
        // latitude, and the unset value (0.0, 0.0) fails on both axes.
        fun isInBangladesh(lat: Double, lng: Double): Boolean =
            lat in BD_MIN_LAT..BD_MAX_LAT && lng in BD_MIN_LNG..BD_MAX_LNG
    }

    // Booking flow state
    private val _pickupAddress = mutableStateOf("")
    /**
     * Read-only from outside. It changes through setPickupAddress, applySavedLocation,
     * applySearchResult, setPickupFromMap or applyPickupGps.
     */
    val pickupAddress: String get() = _pickupAddress.value
    private val _pickupLat = mutableStateOf(0.0)
    /**
     * Throughout this class 0.0 means "not chosen yet": hasValidRideCoords, afterLocationsChanged,
     * calculateVehicles and the search request all test for it.
     */
    var pickupLat: Double
        get() = _pickupLat.value
        set(value) { _pickupLat.value = value }
    private val _pickupLng = mutableStateOf(0.0)
    var pickupLng: Double
        get() = _pickupLng.value
        set(value) { _pickupLng.value = value }
    private val _dropAddress = mutableStateOf("")
    val dropAddress: String get() = _dropAddress.value
    private val _dropLat = mutableStateOf(0.0)
    var dropLat: Double
        get() = _dropLat.value
        set(value) { _dropLat.value = value }
    private val _dropLng = mutableStateOf(0.0)
    var dropLng: Double
        get() = _dropLng.value
        set(value) { _dropLng.value = value }
    private val _selectedVehicle = mutableStateOf<Vehicle?>(null)
    val selectedVehicle: Vehicle? get() = _selectedVehicle.value
    /**
     * Starts at a 5 km estimate before any points are chosen. refreshDistanceFromCoords and quote
     * responses overwrite it, and it feeds demo prices, trip creation and the order's distance
     * field.
     */
    private val _distanceKm = mutableStateOf(5.0) // estimate
    var distanceKm: Double
        get() = _distanceKm.value
        set(value) { _distanceKm.value = value }

    /** Quoted road distance, if available */
    private val _quotedDistanceKm = mutableStateOf<Double?>(null)
    /**
     * Filled from a quote's distance_km, capped at 150, and cleared by resetBooking.
     * displayDistanceKm prefers it over distanceKm.
     */
    val quotedDistanceKm: Double? get() = _quotedDistanceKm.value
    private val _routeDurationMin = mutableStateOf<Double?>(null)
    /**
     * Only written through setRouteDurationMin. When it is positive, quote requests send it as
     * duration_min and estimatedFare adds 2 per minute before applying the vehicle multiplier.
     */
    val routeDurationMin: Double? get() = _routeDurationMin.value
    private val _serviceName = mutableStateOf("Ride")
    /**
     * calculateVehicles matches substrings of this name and startSearching matches it exactly, so
     * the same value can pick different branches in the two methods.
     */
    val serviceName: String get() = _serviceName.value

    /** Hint shown about the pickup location */
    private val _locationHint = mutableStateOf<String?>(null)
    val locationHint: String? get() = _locationHint.value

    private val _savedLocations = MutableStateFlow<List<SavedLocation>>(emptyList())
    /**
     * Filled by loadSavedLocations at construction and again on reloadSavedLocations.
     */
    val savedLocations: StateFlow<List<SavedLocation>> = _savedLocations

    /**
     * Internal and mutable, so code elsewhere in the module can publish vehicles directly without
     * going through calculateVehicles.
     */
    internal val _eligibleVehicles = MutableStateFlow<List<Vehicle>>(emptyList())
    val eligibleVehicles: StateFlow<List<Vehicle>> = _eligibleVehicles

    /** Road polyline as (lat, lng) points */
    internal val _routePoints = MutableStateFlow<List<Pair<Double, Double>>>(emptyList())
    val routePoints: StateFlow<List<Pair<Double, Double>>> = _routePoints
    /**
     * Uses the same "pickupLat,pickupLng|dropLat,dropLng" text as the routeKey built in
     * fetchRouteThenQuote. It is cleared whenever either end becomes unset.
     */
    internal var lastRoutedKey: String? = null

    private val _locationSearchQuery = mutableStateOf("")
    val locationSearchQuery: String get() = _locationSearchQuery.value
    private val _locationSearchResults = MutableStateFlow<List<LocationSearchResult>>(emptyList())
    val locationSearchResults: StateFlow<List<LocationSearchResult>> = _locationSearchResults
    private val _isLocationSearching = mutableStateOf(false)
    var isLocationSearching: Boolean
        get() = _isLocationSearching.value
        set(value) { _isLocationSearching.value = value }
    private val _locationSearchError = mutableStateOf<String?>(null)
    val locationSearchError: String? get() = _locationSearchError.value

    // Search / waiting / accepted
    private val _bookingStep = mutableStateOf(0)
    /**
     * Values written here: 0 after reset or cancel, 1 after a failed order creation, 2 while
     * searching, and 3 once a rider is matched or a session is restored.
     */
    var bookingStep: Int
        get() = _bookingStep.value
        set(value) { _bookingStep.value = value }
    private val _isSearching = mutableStateOf(false)
    var isSearching: Boolean
        get() = _isSearching.value
        set(value) { _isSearching.value = value }
    private val _createdOrderId = mutableStateOf<String?>(null)
    val createdOrderId: String? get() = _createdOrderId.value
    private val _matchedRiderName = mutableStateOf<String?>(null)
    val matchedRiderName: String? get() = _matchedRiderName.value
    private val _matchedRiderId = mutableStateOf<String?>(null)
    val matchedRiderId: String? get() = _matchedRiderId.value
    private val _matchedRiderPhone = mutableStateOf<String?>(null)
    val matchedRiderPhone: String? get() = _matchedRiderPhone.value
    /**
     * Defaults to 5.0. mergeMatchedRider replaces it only with positive ratings, and resetBooking
     * puts 5.0 back.
     */
    private val _matchedRiderRating = mutableStateOf(5.0)
    var matchedRiderRating: Double
        get() = _matchedRiderRating.value
        set(value) { _matchedRiderRating.value = value }
    private val _matchedRiderVehicle = mutableStateOf<String?>(null)
    val matchedRiderVehicle: String? get() = _matchedRiderVehicle.value
    private val _matchedRiderImage = mutableStateOf<String?>(null)
    val matchedRiderImage: String? get() = _matchedRiderImage.value
    /**
     * Written as "On the way" on assignment and as "Completed" on settlement or a completed
     * snapshot.
     */
    private val _matchedOrderStatus = mutableStateOf("On the way")
    val matchedOrderStatus: String get() = _matchedOrderStatus.value
    private val _searchError = mutableStateOf<String?>(null)
    val searchError: String? get() = _searchError.value

    /** True after ride selection was opened automatically once. */
    private val _didAutoOpenSelectRide = mutableStateOf(false)
    var didAutoOpenSelectRide: Boolean
        get() = _didAutoOpenSelectRide.value
        set(value) {
            _didAutoOpenSelectRide.value = value
        }

    /** Last quote breakdown. */
    private val _quoteFareTotal = mutableStateOf<Double?>(null)
    val quoteFareTotal: Double? get() = _quoteFareTotal.value
    private val _quoteSurgeMultiplier = mutableStateOf(1.0)
    /**
     * Defaults to 1.0 when a quote omits surge_multiplier.
     */
    var quoteSurgeMultiplier: Double
        get() = _quoteSurgeMultiplier.value
        set(value) {
            _quoteSurgeMultiplier.value = value
        }
    private val _quoteEtaMinutes = mutableStateOf<Int?>(null)
    val quoteEtaMinutes: Int? get() = _quoteEtaMinutes.value
    private val _quoteSurgeLabel = mutableStateOf<String?>(null)
    val quoteSurgeLabel: String? get() = _quoteSurgeLabel.value
    /** Trip status link for safety sharing */
    private val _safetyShareUrl = mutableStateOf<String?>(null)
    val safetyShareUrl: String? get() = _safetyShareUrl.value
    private val _safetyShareToken = mutableStateOf<String?>(null)
    val safetyShareToken: String? get() = _safetyShareToken.value

    // Trip / settlement
    private val _lastTripId = mutableStateOf<String?>(null)
    val lastTripId: String? get() = _lastTripId.value
    /**
     * Reset to 0 when an order is created, grown by accumulateTravel, and possibly replaced by the
     * server's actual_distance_km on settlement.
     */
    private val _traveledKm = mutableStateOf(0.0)
    var traveledKm: Double
        get() = _traveledKm.value
        set(value) { _traveledKm.value = value }
    /**
     * Once non-null it wins over every estimate in displayFareTk. startSearching clears it back to
     * null.
     */
    private val _finalFare = mutableStateOf<Double?>(null)
    val finalFare: Double? get() = _finalFare.value
    /** Live fare estimate before settlement */
    private val _settlePreviewFare = mutableStateOf<Double?>(null)
    val settlePreviewFare: Double? get() = _settlePreviewFare.value
    /**
     * Time of the last preview request in epoch milliseconds. It starts at 0, so the first in-trip
     * point always triggers a preview.
     */
    private var lastSettlePreviewAtMs: Long = 0L
    /**
     * Values written here are "searching", "in_trip" and "completed", plus any text restored from
     * ActiveRideSession.
     */
    private val _tripPhase = mutableStateOf("searching")
    val tripPhase: String get() = _tripPhase.value
    /**
     * True only while settleTrip's coroutine runs. The finally block resets it on success, failure
     * and exception alike.
     */
    private val _isSettling = mutableStateOf(false)
    var isSettling: Boolean
        get() = _isSettling.value
        set(value) { _isSettling.value = value }
    private val _settleMessage = mutableStateOf<String?>(null)
    val settleMessage: String? get() = _settleMessage.value

    /** Rider marker position. */
    private val _riderLat = mutableStateOf(0.0)
    var riderLat: Double
        get() = _riderLat.value
        set(value) { _riderLat.value = value }
    private val _riderLng = mutableStateOf(0.0)
    var riderLng: Double
        get() = _riderLng.value
        set(value) { _riderLng.value = value }

    /**
     * Debounced location search. Each new query cancels the previous job, including one still
     * waiting in its delay.
     */
    private var searchJob: Job? = null
    /**
     * Order snapshot polling that runs while isSearching is true. It is cancelled on assignment,
     * cancel, reset and clear.
     */
    private var pollJob: Job? = null

    /** Rider location polling */
    private var riderPollJob: Job? = null

    /** Current route request. */
    private var routeJob: Job? = null

    /** Socket listener for the current order's assignment updates. */
    private var assignmentHandler: Emitter.Listener? = null

    /** Last tracked position */
    private var lastTrackLat = 0.0
    private var lastTrackLng = 0.0

    /**
     * Saved locations start loading as soon as the view model exists, without waiting for the UI.
     */
    init {
        loadSavedLocations()
    }

    /**
     * Tries the cached last location first, then one fresh high-accuracy fix. The fixed
     * coordinates labelled as the Dhaka center are used only when fromUserAction is true, so
     * background calls never overwrite the pickup with them.
     */
    fun fetchCurrentLocationForPickup(fromUserAction: Boolean = false) {
        try {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        applyPickupGps(location.latitude, location.longitude, fromUserAction)
                    } else {
                        // No cached location: request a fresh fix.
                        try {
                            // A new token source for each request. It is never cancelled here, so
                            // the request runs until the provider answers or fails.
                            val cts = CancellationTokenSource()
                            fusedLocationClient.getCurrentLocation(
                                Priority.PRIORITY_HIGH_ACCURACY,
                                cts.token,
                            )
                                .addOnSuccessListener { loc2 ->
                                    if (loc2 != null) {
                                        applyPickupGps(loc2.latitude, loc2.longitude, fromUserAction)
                                    } else if (fromUserAction) {
                                        // A null fresh fix means the provider had no location.
                                        // Only an explicit user request falls back to the labelled
                                        // center point with a hint.
                                        applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                                        setLocationHint("GPS unavailable — using Dhaka center")
                                    }
                                }
                                .addOnFailureListener {
                                    if (fromUserAction) {
                                        applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                                        setLocationHint("GPS unavailable — using Dhaka center")
                                    }
                                }
                        } catch (_: Exception) {
                            if (fromUserAction) {
                                applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                                setLocationHint("GPS unavailable — using Dhaka center")
                            }
                        }
                    }
                }
                .addOnFailureListener { _ ->
                    if (fromUserAction) {
                        applyPickupGps(23.8103, 90.4125, true, "Current location (Dhaka)")
                        setLocationHint("GPS unavailable — using Dhaka center")
                    }
                }
        } catch (_: SecurityException) {
            // The location client throws SecurityException straight away when permission is
            // missing. Only a user-triggered call shows the permission hint.
            if (fromUserAction) setLocationHint("Location permission required")
        }
    }

    /**
     * Coordinates are written before the geocode suspends, so readers briefly see new coordinates
     * with the old address. afterLocationsChanged is not called here, so the route and quotes stay
     * as they were.
     */
    private fun applyPickupGps(lat: Double, lng: Double, fromUserAction: Boolean, forcedLabel: String? = null) {
        viewModelScope.launch {
            pickupLat = lat
            pickupLng = lng
            val place = GoogleMapsHelper.reverseGeocode(lat, lng)
            // Label order: forcedLabel, then the geocoded address, then "Current location". For
            // example a failed geocode without a forced label shows "Current location".
            val label = forcedLabel ?: place?.address ?: "Current location"
            _pickupAddress.value = label
            // The hint is cleared only when the user asked and a real label is known. A plain
            // "Current location" fallback keeps any earlier hint.
            if (fromUserAction && (place != null || forcedLabel != null)) {
                _locationHint.value = null
            }
        }
    }

    /** Trip distance: quoted (or estimated) km, or km traveled once the trip is underway. */
    fun displayDistanceKm(): Double =
        if (tripPhase == "in_trip" && traveledKm > 0.3) {
            // Travel replaces the estimate only above 0.3 km, so early GPS noise keeps the quoted
            // figure. For example, 0.2 km traveled with a 7.4 km quote shows 7.4, and 200 km
            // traveled shows 150.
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

    /**
     * All four coordinates must be non-zero, both addresses non-blank and both points inside the
     * box. A saved place without coordinates sets its address but leaves 0.0, so the result is
     * false.
     */
    fun hasValidRideCoords(): Boolean {
        if (pickupLat == 0.0 || pickupLng == 0.0 || dropLat == 0.0 || dropLng == 0.0) return false
        if (pickupAddress.isBlank() || dropAddress.isBlank()) return false
        return isInBangladesh(pickupLat, pickupLng) && isInBangladesh(dropLat, dropLng)
    }

    /** Estimate distance from the pinned coordinates while no route is loaded. */
    fun refreshDistanceFromCoords() {
        // Only the latitudes are checked for the unset value, matching afterLocationsChanged.
        if (pickupLat == 0.0 || dropLat == 0.0) return
        // A loaded route is left alone, so the road distance it produced is not overwritten by
        // this rough figure.
        if (_routePoints.value.size < 2) {
            // The straight-line distance is scaled by 1.25 as a road estimate; for example 10 km
            // great-circle becomes 12.5 km.
            val rough = haversineKm(pickupLat, pickupLng, dropLat, dropLng) * 1.25
            // Floors the estimate at 0.5 km, so identical pickup and drop points still give a
            // non-zero distance.
            val km = rough.coerceAtLeast(0.5)
            // Over 150 km the distance is capped at 150 and the error is set. The error stays
            // until startSearching, cancelSearching or resetBooking clears it.
            if (km > 150.0) {
                setSearchError("Trip distance exceeds max 150 km")
                distanceKm = 150.0
            } else {
                distanceKm = km
            }
        }
    }

    /**
     * Great-circle distance in kilometres. For example, a one-degree change in latitude at the
     * same longitude gives about 111.2 km.
     */
    private fun haversineKm(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        // Mean Earth radius in kilometres, so the result comes out in kilometres.
        val radius = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)
        // The atan2 form keeps the central angle accurate for very short distances, where a is
        // close to zero.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return radius * c
    }

    /**
     * Runs after every pickup or drop change from a map tap, saved place or search result. With
     * either end unset it drops the polyline and key, so an old route is not left on the map.
     */
    private fun afterLocationsChanged() {
        if (pickupLat == 0.0 || dropLat == 0.0) {
            _routePoints.value = emptyList()
            lastRoutedKey = null
        } else {
            fetchRouteThenQuote()
        }
    }

    /**
     * Does nothing until both latitudes are set, then checks both points against the box before
     * any network work starts.
     */
    fun fetchRouteThenQuote() {
        if (pickupLat == 0.0 || dropLat == 0.0) return
        // The same error text goes to both searchError and the location hint, and the vehicle list
        // is emptied so no quote for an out-of-box trip remains selectable.
        if (!isInBangladesh(pickupLat, pickupLng) || !isInBangladesh(dropLat, dropLng)) {
            setSearchError("Pickup and drop must be inside Bangladesh")
            setLocationHint(searchError)
            _eligibleVehicles.value = emptyList()
            return
        }
        // Same text format as lastRoutedKey, so the two can be compared for identical endpoints.
        val routeKey = "$pickupLat,$pickupLng|$dropLat,$dropLng"
        // Cancelling the previous job stops an older response from landing after a newer pair of
        // points.
        routeJob?.cancel()
        routeJob = viewModelScope.launch {
            fetchRouteThenQuote(routeKey)
        }
    }

    /**
     * Draws a straight two-point line when no road route is used. refreshDistanceFromCoords runs
     * first but only recomputes when fewer than two route points exist.
     */
    internal fun applyStraightRouteFallback() {
        refreshDistanceFromCoords()
        // refreshDistanceFromCoords caps at exactly 150, so distanceKm > 150 is false after it.
        // The "max" text of its error message is what catches a too-long trip; for example a 180
        // km estimate clears the polyline this way.
        if (distanceKm > 150.0 || searchError?.contains("max") == true) {
            _routePoints.value = emptyList()
            return
        }
        _routePoints.value = listOf(
            pickupLat to pickupLng,
            dropLat to dropLng
        )
        // Records the endpoints this line was drawn for, in the same format as routeKey.
        lastRoutedKey = "$pickupLat,$pickupLng|$dropLat,$dropLng"
    }

    /**
     * Both map setters write coordinates first, then wait for the server address, and only then
     * call afterLocationsChanged.
     */
    fun setDropFromMap(lat: Double, lng: Double) {
        viewModelScope.launch {
            dropLat = lat
            dropLng = lng
            // The private reverseGeocode never throws; a failure or blank answer becomes "Current
            // location".
            setDropAddress(reverseGeocode(lat, lng))
            afterLocationsChanged()
        }
    }

    fun setPickupFromMap(lat: Double, lng: Double) {
        viewModelScope.launch {
            pickupLat = lat
            pickupLng = lng
            setPickupAddress(reverseGeocode(lat, lng))
            afterLocationsChanged()
        }
    }

    /**
     * Entries without an address are ignored. An entry without coordinates changes only the
     * address and keeps the old coordinates, as the sample fallback entries from
     * loadSavedLocations do.
     */
    fun applySavedLocation(location: SavedLocation, asPickup: Boolean = false) {
        val address = location.address ?: return
        val lat = location.latitude
        val lng = location.longitude
        if (asPickup) {
            setPickupAddress(address)
            if (lat != null && lng != null) {
                pickupLat = lat
                pickupLng = lng
            }
        } else {
            setDropAddress(address)
            if (lat != null && lng != null) {
                dropLat = lat
                dropLng = lng
            }
        }
        afterLocationsChanged()
    }

    fun applySearchResult(result: LocationSearchResult, asPickup: Boolean) {
        // Fallback chain: the address if non-blank, else area and city joined with a comma, else
        // "Selected location". For example area "A" with no city gives "A".
        val address = result.address?.ifBlank { null } ?: listOfNotNull(result.area, result.city)
            .joinToString(", ").ifBlank { "Selected location" }
        val lat = result.latitude
        val lng = result.longitude
        // A result without both coordinates changes nothing, and the search panel stays open.
        if (lat != null && lng != null) {
            if (asPickup) {
                setPickupAddress(address)
                pickupLat = lat
                pickupLng = lng
            } else {
                setDropAddress(address)
                dropLat = lat
                dropLng = lng
            }
            clearLocationSearch()
            afterLocationsChanged()
        }
    }

    /**
     * Every call updates the query text and cancels the pending search. Under two trimmed
     * characters the results are cleared at once; for example "a" clears, while "ab" searches 300
     * ms later if no further keystroke comes.
     */
    fun searchLocations(query: String) {
        setLocationSearchQuery(query)
        searchJob?.cancel()
        val trimmed = query.trim()
        if (trimmed.length < 2) {
            _locationSearchResults.value = emptyList()
            isLocationSearching = false
            setLocationSearchError(null)
            return
        }
        searchJob = viewModelScope.launch {
            // This delay is the debounce. A cancel arriving during it means no request is sent for
            // that keystroke.
            delay(300)
            isLocationSearching = true
            setLocationSearchError(null)
            try {
                // The pickup point is sent only when set (0.0 becomes null), along with the "BD"
                // country code and the user id.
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
                    // A successful reply with an empty list is shown as "No locations found"
                    // rather than as a blank list.
                    if (_locationSearchResults.value.isEmpty()) {
                        setLocationSearchError("No locations found")
                    }
                } else {
                    _locationSearchResults.value = emptyList()
                    setLocationSearchError(response.message ?: "Search failed")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _locationSearchResults.value = emptyList()
                setLocationSearchError(e.message ?: "Search failed")
            } finally {
                // Runs on cancellation too. The newer job sets the flag back to true after its own
                // delay.
                isLocationSearching = false
            }
        }
    }

    /**
     * Also cancels any pending debounce, so no late result reappears after the panel is cleared.
     */
    fun clearLocationSearch() {
        searchJob?.cancel()
        setLocationSearchQuery("")
        _locationSearchResults.value = emptyList()
        isLocationSearching = false
        setLocationSearchError(null)
    }

    fun reloadSavedLocations() {
        loadSavedLocations()
    }

    /**
     * Server-side reverse geocoding used by the map setters, unlike applyPickupGps, which uses
     * GoogleMapsHelper.
     */
    private suspend fun reverseGeocode(lat: Double, lng: Double): String {
        return try {
            val res = apiService.reverseGeocode(lat, lng).await()
            res.data?.address?.takeIf { it.isNotBlank() } ?: "Current location"
        } catch (_: Exception) {
            "Current location"
        }
    }

    /**
     * Permission is not checked here. The lastLocation call inside the loop is wrapped in try, so
     * a missing permission only loses the device fallback.
     */
    @SuppressLint("MissingPermission")
    fun startRiderLocationPolling(orderId: String) {
        // Only one poller runs at a time. The phase moves to in_trip only from "searching", so a
        // completed trip keeps its phase.
        riderPollJob?.cancel()
        if (tripPhase == "searching") setTripPhase("in_trip")

        riderPollJob = viewModelScope.launch {
            // Before the first poll, the ride trip is created if missing and its status set to
            // in_trip on the server.
            ensureRideTrip(statusHint = "in_trip")
            // Loops until the job is cancelled by stopRiderLocationPolling, cancelSearching,
            // resetBooking or onCleared. The delay at the end is the cancellation point.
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
                    // The device's own location feeds the same accumulator and marker as the
                    // server point. Consecutive points may therefore come from different sources,
                    // with the listener running after the server point in the same cycle.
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

                // Polls every 5 s, so about 12 server requests a minute while a trip is tracked.
                delay(5_000)
            }
        }
    }

    /**
     * The first point is measured from pickup and replaces traveledKm. Later segments are added
     * only when between 5 m and 2 km. For example 23.8000,90.4000 to 23.8010,90.4000 adds about
     * 0.111 km, while a 3 km jump adds nothing.
     */
    internal fun accumulateTravel(lat: Double, lng: Double) {
        if (lastTrackLat != 0.0 && lastTrackLng != 0.0) {
            val km = haversineKm(lastTrackLat, lastTrackLng, lat, lng)
            if (km in 0.005..2.0) traveledKm += km
        } else if (pickupLat != 0.0) {
            val km = haversineKm(pickupLat, pickupLng, lat, lng)
            // The first fix counts only when it is 10 m to 50 km from pickup. Otherwise traveledKm
            // keeps its value and later segments build on it.
            if (km in 0.01..50.0) traveledKm = km
        }
        // Updated even when a segment is rejected, so after a 3 km jump the next segment is
        // measured from the jumped point.
        lastTrackLat = lat
        lastTrackLng = lng
        maybeRefreshSettlePreview()
    }

    /**
     * Previews run only in the in_trip phase and at most once every 10 s. For example, points at
     * 0, 5 and 10 s give previews at 0 and 10 s.
     */
    private fun maybeRefreshSettlePreview() {
        if (tripPhase != "in_trip") return
        val now = System.currentTimeMillis()
        if (now - lastSettlePreviewAtMs < 10_000) return
        lastSettlePreviewAtMs = now
        previewSettleFare()
    }

    /**
     * Creates the trip only when no id is known, and sends the planned distanceKm, not traveled
     * distance. Errors are swallowed, so callers carry on and settleTrip can fall back to a local
     * fare.
     */
    private suspend fun ensureRideTrip(statusHint: String? = null) {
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
                    // The id is read only as a String. A non-string id leaves lastTripId blank, so
                    // the next call tries to create a trip again.
                    setLastTripId(resp.data["id"] as? String)
                    setSafetyShareToken(resp.data["safety_share_token"] as? String)
                }
            } catch (_: Exception) { }
        }
        val tid = lastTripId
        // A status update is sent only when a trip id exists and a hint was given; settleTrip
        // passes none.
        if (!tid.isNullOrBlank() && statusHint != null) {
            try {
                apiService.updateRideTripStatus(tid, linkedMapOf("status" to statusHint)).await()
            } catch (_: Exception) { }
        }
    }

    /**
     * Uses traveled distance with a 0.5 km floor and the rider's last point as the end. The
     * server's fare_total is preferred, else the local estimate. For example, economy at 0.5 km
     * with no duration gives (50 + 11) = 61, raised to the 80 floor.
     */
    fun previewSettleFare() {
        viewModelScope.launch {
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
                // Duration is sent only when positive, matching the rule in estimatedFare.
                routeDurationMin?.takeIf { it > 0 }?.let { body["duration_min"] = it }
                val res = apiService.rideQuote(body).await()
                setSettlePreviewFare((res.data?.get("fare_total") as? Number)?.toDouble()
                    ?: estimatedFare(vt, km))
            } catch (_: Exception) {
                setSettlePreviewFare(estimatedFare(selectedVehicle?.vehicleType ?: "economy", km))
            }
        }
    }

    /**
     * On any failure two sample entries are shown. They have no coordinates, so picking one sets
     * only an address.
     */
    private fun loadSavedLocations() {
        viewModelScope.launch {
            try {
                val response = apiService.getSavedLocations(userId).await()
                _savedLocations.value = response.locations ?: emptyList()
            } catch (e: Exception) {
                // Fall back to sample locations if the API fails
                val home = SavedLocation()
                home.location_name = "Home"
                home.address = "1 Example Street, Sampletown"

                val office = SavedLocation()
                office.location_name = "Office"
                office.address = "Example Corp, 2 Sample Avenue, Sampletown"

                _savedLocations.value = listOf(home, office)
            }
        }
    }

    /**
     * Makes sure a trip exists, then settles on the server when an id is known, otherwise locally.
     * onDone gets true only on the success paths. A server refusal leaves the phase unchanged.
     */
    fun settleTrip(reason: String, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            isSettling = true
            setSettleMessage(null)
            try {
                ensureRideTrip()
                // A local snapshot of the property, so the blank check and the settle call use the
                // same id.
                val lastTripId = lastTripId
                if (!lastTripId.isNullOrBlank()) {
                    val kmEst =
                        traveledKm.coerceAtLeast(0.5)
                    // The rider's last marker is the end point, or pickup when no position was
                    // ever received.
                    val endLat =
                        if (riderLat != 0.0) riderLat else pickupLat
                    val endLng =
                        if (riderLng != 0.0) riderLng else pickupLng
                    val vt =
                        selectedVehicle?.vehicleType ?: "economy"
                    val map = linkedMapOf<String, Any>(
                        "reason" to reason,
                        "actual_distance_km" to kmEst,
                        "end_lat" to endLat,
                        "end_lng" to endLng,
                        "vehicle_type" to vt
                    )
                    val r = apiService.settleRideTrip(lastTripId, map).await()
                    val d = r.data
                    if (r.success && d != null) {
                        setFinalFare(
                            (d["final_fare"] as? Number)?.toDouble()
                        )
                        // The server's distance replaces traveledKm before the message is built,
                        // so the shown distance matches the billed one.
                        val km = (d["actual_distance_km"] as? Number)?.toDouble()
                        if (km != null) traveledKm = km
                        setTripPhase("completed")
                        setMatchedOrderStatus("Completed")
                        setSettleMessage(
                            "Fare ৳${(finalFare ?: 0.0).toInt()} for ~${
                                String.format("", traveledKm)
                            }"
                        )
                        // Clearing the saved session stops startListeningBookings from restoring a
                        // finished ride.
                        clearActiveRideSession()
                        onDone(true)
                    } else {
                        setSettleMessage(r.message ?: "Settle failed")
                        onDone(false)
                    }
                    // Leaves the coroutine so the local fallback below runs only when no trip id
                    // exists.
                    return@launch
                }
                // No trip id: settle locally with an estimated fare
                val kmEst = traveledKm.coerceAtLeast(0.5)
                val vt = selectedVehicle?.vehicleType ?: "economy"
                setFinalFare(estimatedFare(vt, kmEst))
                setTripPhase("completed")
                setMatchedOrderStatus("Completed")
                setSettleMessage(
                    "Fare ৳${finalFare!!.toInt()} for ~${
                        String.format(
                            "",
                            kmEst
                        )
                    }"
                )
                clearActiveRideSession()
                onDone(true)
            } catch (e: Exception) {
                setSettleMessage(e.message ?: "Settle failed")
                onDone(false)
            } finally {
                isSettling = false
            }
        }
    }

    /** Saves the active trip so it can be restored later. */
    fun persistActiveRideSession() {
        // Nothing is saved without an order id.
        val oid = createdOrderId ?: return
        val cleanOid = oid.trim().trimStart(*charArrayOf())
        if (cleanOid.isBlank()) return
        // A blank phase is stored as "in_trip", so a restored session always resumes into
        // tracking.
        ActiveRideSession.save(
            getApplication(),
            cleanOid,
            tripPhase.ifBlank { "in_trip" },
            matchedRiderId,
            matchedRiderName,
            matchedRiderPhone
        )
    }

    /**
     * Called on settle, cancel and reset, so a finished or dropped ride is not restored later.
     */
    fun clearActiveRideSession() {
        ActiveRideSession.clear(getApplication())
    }

    /** Restores the active ride from the saved session, filling in only blank values. */
    fun restoreActiveRideFromSessionIfNeeded(orderIdArg: String? = null) {
        // Order id priority: the argument, then the saved session, then the current
        // createdOrderId. With none of them the method returns without changing anything.
        val ctx = getApplication<Application>()
        val oid = orderIdArg?.trim()?.trimStart(*charArrayOf())
            ?: ActiveRideSession.orderId(ctx)
            ?: createdOrderId
            ?: return
        // Only blank fields are filled, so values already received from the socket or a snapshot
        // win over stored ones.
        if (createdOrderId.isNullOrBlank()) setCreatedOrderId(oid)
        if (matchedRiderId.isNullOrBlank()) {
            setMatchedRiderId(ActiveRideSession.riderId(ctx))
        }
        if (matchedRiderName.isNullOrBlank()) {
            setMatchedRiderName(ActiveRideSession.riderName(ctx))
        }
        if (matchedRiderPhone.isNullOrBlank()) {
            setMatchedRiderPhone(ActiveRideSession.riderPhone(ctx))
        }
        // The stored phase replaces the current one only while it is still "searching" or blank.
        val phase = ActiveRideSession.tripPhase(ctx).ifBlank { "in_trip" }
        if (tripPhase == "searching" || tripPhase.isBlank()) setTripPhase(phase)
        // Always jumps to the matched step, whatever the stored phase was.
        bookingStep = 3
        // Saving again writes back the merged values, so the store and the view model agree before
        // the server refresh.
        persistActiveRideSession()
        // A server snapshot then fills in anything the session lacked.
        refreshMatchedRiderFromOrder(oid)
    }

    /**
     * Only the rider poller is stopped. Order polling and the socket listener are left running.
     */
    fun stopRiderLocationPolling() {
        riderPollJob?.cancel()
    }

    /**
     * SocketManager is a shared instance that outlives this view model. Removing the handler from
     * both event names stops it from running after the view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        stopRiderLocationPolling()
        pollJob?.cancel()
        searchJob?.cancel()
        routeJob?.cancel()
        assignmentHandler?.let { h ->
            val socket = SocketManager.getInstance()
            socket.off("laundry_order_status_update", h)
            socket.off("order_status_update", h)
        }
        assignmentHandler = null
    }

    /**
     * Without both points the demo list is shown, but only when nothing is listed yet, so existing
     * quotes survive.
     */
    fun calculateVehicles() {
        if (pickupLat == 0.0 || dropLat == 0.0) {
            if (_eligibleVehicles.value.isEmpty()) {
                _eligibleVehicles.value = demoFallbackVehicles(distanceKm)
            }
            return
        }

        // Refresh route and distance when the route hasn't been built yet.
        if (_routePoints.value.size < 2) {
            // Without a route, the straight-line estimate is refreshed before quoting.
            refreshDistanceFromCoords()
        }

        viewModelScope.launch {
            // allow state settle
            delay(120)

            // Lowercased substring checks follow; for example "Home Cleaning" matches "cleaning"
            // and gets visit options instead of ride quotes.
            val service = serviceName.lowercase()

            // Non-ride categories: show service visit options.
            if (service.contains("technician") ||
                service.contains("cleaner") ||
                service.contains("cleaning") ||
                service.contains("booking") ||
                service.contains("branding") ||
                service.contains("courier")
            ) {
                // Courier and visit options have fixed prices that do not depend on distance.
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
                setSearchError("Trip distance exceeds max 150 km")
                _eligibleVehicles.value = emptyList()
                return@launch
            }

            // "ride" or a blank name gets the four ride types. Any other name, including one not
            // in the keyword list above such as "Water", gets the generic classes.
            val vehicleTypes = if (service.contains("ride") || service.isBlank()) {
                listOf("bike" to "Bike", "economy" to "Car", "cng" to "CNG", "luxury" to "Premium")
            } else {
                // Other services use generic ride classes.
                listOf("economy" to "Economy/Mini", "premium" to "Premium/Business", "luxury" to "Luxury Sedan", "share" to "Ride Share")
            }

            val built = mutableListOf<Vehicle>()
            // Quotes are requested one type after another. A failed or unsuccessful reply only
            // drops that type.
            for ((vt, label) in vehicleTypes) {
                try {
                    val body = linkedMapOf<String, Any>(
                        "distance_km" to distanceKm.coerceAtMost(150.0),
                        "vehicle_type" to vt,
                        "pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng),
                        "drop" to mapOf("lat" to dropLat, "lng" to dropLng)
                    )
                    routeDurationMin?.takeIf { it > 0.0 }?.let { body["duration_min"] = it }

                    val resp = apiService.rideQuote(body).await()
                    val d = resp.data
                    if (!resp.success || d == null) continue
                    // Both snake_case and camelCase keys are accepted for fare and ETA.
                    val fareTotal = (d["fare_total"] as? Number)?.toDouble()
                        ?: (d["fareTotal"] as? Number)?.toDouble()
                    val eta = (d["eta_minutes"] as? Number)?.toInt()
                        ?: (d["etaMinutes"] as? Number)?.toInt()
                    val surge = (d["surge_multiplier"] as? Number)?.toDouble() ?: 1.0
                    val surgeLbl = d["surge_label"] as? String
                    val distK = (d["distance_km"] as? Number)?.toDouble()
                    // A positive server distance, capped at 150, replaces distanceKm, so later
                    // types in the loop send the updated distance.
                    if (distK != null && distK > 0.0) {
                        setQuotedDistanceKm(distK.coerceAtMost(150.0))
                        distanceKm = quotedDistanceKm!!
                    }
                    // Bike and economy quotes fill the headline quote fields.
                    if (vt == "bike" || vt == "economy") {
                        setQuoteFareTotal(fareTotal)
                        setQuoteEtaMinutes(eta)
                        quoteSurgeMultiplier = surge
                        setQuoteSurgeLabel(surgeLbl)
                    }

                    built.add(
                        Vehicle().apply {
                            vehicleType = vt
                            displayName = label
                            // The server ETA wins; without it each type gets a default, for
                            // example 4 min for cng.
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
                            // Without a server fare the local estimate is used. The per-km figure
                            // is derived from it; for example 232 over 10 km gives 23.2.
                            totalPrice = fareTotal ?: estimatedFare(vt, distanceKm)
                            basePricePerKm = if (distanceKm > 0.0) totalPrice / distanceKm else 0.0
                        }
                    )
                } catch (_: Exception) {
                    // skip unavailable vehicle type
                }
            }

            // If every quote failed, the demo list is shown, priced with the capped distance.
            _eligibleVehicles.value = if (built.isNotEmpty()) built else demoFallbackVehicles(distanceKm.coerceAtMost(150.0))
        }
    }

    /**
     * Fare = (50 + 22 per km + 2 per minute) × type multiplier, at least 80, rounded. For example
     * cng over 10 km with no duration: 270 × 0.72 = 194.4, which gives 194. Bike over 1 km: 72 ×
     * 0.55 = 39.6, raised to 80.
     */
    private fun estimatedFare(type: String, km: Double, durationMin: Double? = routeDurationMin): Double {
        val multiplier = when (type.lowercase()) {
            "bike" -> 0.55
            "cng" -> 0.72
            "premium" -> 1.45
            "luxury" -> 1.9
            "share" -> 0.75
            else -> 1.0
        }
        // Duration only counts when it is a positive value
        val durationCost = if (durationMin != null && durationMin > 0.0) durationMin * 2.0 else 0.0
        // The multiplier applies to the base and duration together; unknown types use 1.0.
        val base = (50.0 + km * 22.0 + durationCost) * multiplier
        return kotlin.math.round(base.coerceAtLeast(80.0))
    }

    /**
     * Local prices for the four ride types. The per-km fallbacks apply only when km is 0 or less,
     * which avoids dividing by zero.
     */
    private fun demoFallbackVehicles(km: Double): List<Vehicle> {
        return listOf(
            Vehicle().apply {
                vehicleType = "bike"
                displayName = "Bike"
                arrivalTime = "~3 min est."
                capacity = 1
                rating = 4.7
                totalPrice = estimatedFare("bike", km)
                basePricePerKm = if (km > 0.0) totalPrice / km else 12.0
            },
            Vehicle().apply {
                vehicleType = "economy"
                displayName = "Car"
                arrivalTime = "~5 min est."
                capacity = 4
                rating = 4.6
                totalPrice = estimatedFare("economy", km)
                basePricePerKm = if (km > 0.0) totalPrice / km else 22.0
            },
            Vehicle().apply {
                vehicleType = "cng"
                displayName = "CNG"
                arrivalTime = "~4 min est."
                capacity = 3
                rating = 4.5
                totalPrice = estimatedFare("cng", km)
                basePricePerKm = if (km > 0.0) totalPrice / km else 15.0
            },
            Vehicle().apply {
                vehicleType = "luxury"
                displayName = "Premium"
                arrivalTime = "~6 min est."
                capacity = 4
                rating = 4.9
                totalPrice = estimatedFare("luxury", km)
                basePricePerKm = if (km > 0.0) totalPrice / km else 35.0
            }
        )
    }

    /**
     * Always creates a new trip, with the vehicle type fixed to economy, and replaces lastTripId
     * and the token with the new ones.
     */
    fun createSafetyShareTrip() {
        viewModelScope.launch {
            try {
                val body = linkedMapOf(
                    "user_id" to userId,
                    "vehicle_type" to "economy",
                    "distance_km" to distanceKm,
                    "pickup" to mapOf("lat" to pickupLat, "lng" to pickupLng, "address" to pickupAddress),
                    "drop" to mapOf("lat" to dropLat, "lng" to dropLng, "address" to dropAddress)
                )
                val res = apiService.createRideTrip(body).await()
                // The reply data is read as a plain map, so each field is pulled out with a safe
                // cast.
                val data = res.data as Map<*, *>?
                if (res.success && data != null) {
                    setLastTripId(data["id"] as? String)
                    setSafetyShareToken(data["safety_share_token"] as? String)
                    // The server URL is preferred. Otherwise one is built from the current base
                    // URL and the token; with no token the URL stays null.
                    setSafetyShareUrl(data["safety_share_url"] as? String
                        ?: safetyShareToken?.let { "${ApiClient.currentBaseUrl}ride/safety/$it" })
                } else {
                    setSearchError(res.message ?: "Could not create safety share")
                }
            } catch (e: Exception) {
                setSearchError(e.message ?: "Safety share failed")
            }
        }
    }

    /**
     * Flags are set before the coroutine starts so the UI switches to searching at once. Every
     * failure path returns to step 1 with an error.
     */
    fun startSearching() {
        isSearching = true
        bookingStep = 2
        setSearchError(null)
        viewModelScope.launch {
            try {
                // With no vehicle selected the order total is 50.
                val orderTotal = selectedVehicle?.totalPrice ?: 50.0

                // Exact, case-insensitive matches, unlike the substring checks in
                // calculateVehicles; for example "Home Cleaning" stays "Home Cleaning" here.
                val commissionService = when {
                    serviceName.equals("Courier", true) -> "Courier"
                    serviceName.equals("Technician", true) -> "Technician"
                    serviceName.equals("Cleaner", true) || serviceName.equals("Cleaning", true) -> "Cleaner"
                    serviceName.equals("Water", true) -> "Water"
                    serviceName.equals("Booking", true) -> "Booking"
                    serviceName.equals("Branding", true) -> "Branding"
                    else -> serviceName.ifBlank { "Ride" }
                }

                val reservationMeta = mapOf("via" to "ride_flow", "service" to commissionService)
                // Technician and cleaner orders also reserve a slot from 1 to 3 hours after now,
                // written as UTC ISO-8601 text.
                if (commissionService == "Technician" || commissionService == "Cleaner") {
                    try {
                        val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                            timeZone = TimeZone.getTimeZone("UTC")
                        }
                        val now = System.currentTimeMillis()
                        // 60 * 60 * 1000 = 3,600,000 ms, one hour, which fits in Int before it is
                        // added to the Long.
                        val start = Date(now + 60 * 60 * 1000)
                        val end = Date(now + 3 * 60 * 60 * 1000)
                        val reservationPayload = linkedMapOf(
                            "resource_id" to if (commissionService == "Technician") "technician_default" else "cleaner_default",
                            "resource_type" to commissionService.lowercase(),
                            "user_id" to userId,
                            "start" to fmt.format(start),
                            "end" to fmt.format(end),
                            "meta" to reservationMeta
                        )
                        apiService.createBookingCoreReservation(reservationPayload).await()
                    } catch (_: Exception) {
                        // A failed reservation does not stop the order from being created.
                    }
                }

                // Phone and name are sent only when non-blank. The name falls back to the email.
                val profile = authRepository.getUser()
                // Cash on delivery with a pending payment. Each address falls back to the other
                // when blank.
                val order = CreateOrderRequest(
                    userId = userId,
                    userPhone = profile?.phone?.takeIf { it.isNotBlank() },
                    userName = profile?.fullName?.takeIf { it.isNotBlank() } ?: profile?.email?.takeIf { it.isNotBlank() },
                    paymentMethod = "COD",
                    paymentStatus = "PENDING",
                    orderTotal = orderTotal,
                    serviceName = commissionService,
                    serviceType = commissionService.lowercase(),
                    pickupAddress = pickupAddress.ifBlank { dropAddress },
                    deliveryAddress = dropAddress.ifBlank { pickupAddress },
                    vehicleType = selectedVehicle?.displayName ?: "service",
                    distance = distanceKm
                )
                val res = apiService.createOrder(order).await()
                if (res.success && res.data != null) {
                    val orderData = res.data
                    // Prefers the string orderId and then the numeric id. With neither, an empty
                    // id is stored.
                    val orderId = orderData?.orderId ?: orderData?.id?.toString() ?: ""
                    setCreatedOrderId(orderId)
                    // Tracking state is reset for the new order before the trip is created and
                    // listening starts.
                    traveledKm = 0.0
                    lastTrackLat = 0.0
                    lastTrackLng = 0.0
                    setFinalFare(null)
                    setTripPhase("searching")
                    ensureRideTrip()
                    listenForAssignment(orderId)
                } else {
                    setSearchError(res.message ?: "Failed to create order")
                    isSearching = false
                    bookingStep = 1
                }
            } catch (e: Exception) {
                setSearchError(e.message ?: "Network error")
                isSearching = false
                bookingStep = 1
            }
        }
    }

    /**
     * Waits for this order's rider_assigned event on two socket channels and also polls the order
     * every 2.5 s as a backup. Whichever source sees a rider first ends the search.
     */
    private fun listenForAssignment(orderId: String) {
        val socket = SocketManager.getInstance()
        val handler = Emitter.Listener { args ->
            val data = args.firstOrNull() as? JSONObject ?: return@Listener
            // The id is read as any JSON type; for example a numeric 1234 becomes "1234" before
            // comparison.
            val incomingId = jsonAnyToString(data.opt("orderId"))
                ?: data.optString("orderId").takeIf { it.isNotBlank() }
            if (!orderIdsMatch(incomingId, orderId)) return@Listener
            if (data.optString("status") != "rider_assigned") return@Listener

            val rName = data.optString("riderName").takeIf { it.isNotBlank() }
            // Takes the first present of riderIdStr, riderId and rider_id; a "0" counts as no id.
            val rId = coerceRiderId(
                data.opt("riderIdStr") ?: data.opt("riderId") ?: data.opt("rider_id")
            )
            val rPhone = jsonAnyToString(data.opt("riderPhone") ?: data.opt("rider_phone"))
            // The rating is used only when the key exists; a non-numeric value becomes 5.0.
            val rRating = if (data.has("riderRating")) data.optDouble("riderRating", 5.0) else null
            val rVehicle = data.optString("vehicleType").takeIf { it.isNotBlank() }
                ?: selectedVehicle?.displayName
            // The first non-null value among the four image keys wins.
            val rImage = listOf("riderImage", "profileImage", "rider_image", "profile_image")
                .mapNotNull { key -> jsonAnyToString(data.opt(key)) }
                .firstOrNull()
            // Merging keeps known values when the event omits fields.
            mergeMatchedRider(rName, rId, rPhone, rRating, rVehicle, rImage)
            setMatchedOrderStatus("On the way")
            isSearching = false
            bookingStep = 3
            setTripPhase("in_trip")
            persistActiveRideSession()
            // The socket already delivered the rider, so polling stops.
            pollJob?.cancel()
        }
        // A previous order's listener is removed from both events before the new one is
        // registered, so only one order is listened to at a time.
        assignmentHandler?.let { h ->
            socket.off("laundry_order_status_update", h)
            socket.off("order_status_update", h)
        }
        assignmentHandler = handler
        socket.on("laundry_order_status_update", handler)
        socket.on("order_status_update", handler)

        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // The condition is rechecked after each cycle; once a snapshot or the socket clears
            // isSearching, the loop ends.
            while (isSearching) {
                delay(2500)
                try {
                    applyOrderRiderSnapshot(orderId)
                } catch (e: Exception) {
                    // Keep polling; the next snapshot may succeed.
                }
            }
        }
    }

    private fun orderIdsMatch(a: String?, b: String?): Boolean {
        // Blank or null ids never match, so an empty order id matches no event.
        if (a.isNullOrBlank() || b.isNullOrBlank()) return false
        if (a == b) return true
        return a.trimStart(*charArrayOf()) == b.trimStart(*charArrayOf())
    }

    /**
     * Turns JSON values into text or null. For example 42 and 42.0 give "42", 4.5 gives "4.5", and
     * both JSONObject.NULL and the text "null" give null.
     */
    internal fun jsonAnyToString(value: Any?): String? {
        if (value == null || value == JSONObject.NULL) return null
        return when (value) {
            is String -> value.takeIf { it.isNotBlank() && !it.equals("null", true) }
            is Number -> {
                val d = value.toDouble()
                if (d == d.toLong().toDouble()) d.toLong().toString() else d.toString()
            }
            is Boolean -> value.toString()
            else -> value.toString().takeIf { it.isNotBlank() && it != "null" }
        }
    }

    /**
     * Treats "0" as no rider, on top of the null rules of jsonAnyToString.
     */
    private fun coerceRiderId(value: Any?): String? {
        val s = jsonAnyToString(value) ?: return null
        if (s == "0") return null
        return s
    }

    /** Numeric rider id for chat; falls back to the digits in the id, or 0. */
    fun resolvedRiderChatId(): Int {
        // For example "17" gives 17 and "R-17" gives 17 through its digits, while "abc", or digits
        // beyond Int range, give 0.
        val raw = matchedRiderId?.toIntOrNull()
        if (raw != null && raw > 0) return raw
        val digits = matchedRiderId?.filter { it.isDigit() }?.toIntOrNull()
        if (digits != null && digits > 0) return digits
        return 0
    }

    /** Digits and `+` only for `tel:` links. */
    fun resolvedRiderDialUri(): String? {
        // For example "(012) 345-678" becomes "012345678", while "12-34" has fewer than 7 digits
        // and gives null, as does "Not available".
        val p = matchedRiderPhone?.trim().orEmpty()
        if (p.isBlank() || isPlaceholderPhone(p)) return null
        val cleaned = p.filter { it.isDigit() || it == '+' }
        if (cleaned.count { it.isDigit() } < 7) return null
        return cleaned
    }

    /**
     * Only assigns non-blank values so polls do not wipe values that are already known.
     */
    private fun mergeMatchedRider(
        name: String?,
        id: String?,
        phone: String?,
        rating: Double?,
        vehicle: String?,
        image: String?
    ) {
        // "Service Man" is accepted only when no name is known yet, so it never replaces a real
        // name.
        if (!name.isNullOrBlank() && !name.equals("Service Man", ignoreCase = true)) {
            setMatchedRiderName(name)
        } else if (matchedRiderName.isNullOrBlank() && !name.isNullOrBlank()) {
            setMatchedRiderName(name)
        }
        // A "0" or blank id is dropped, keeping any id already known.
        coerceRiderId(id)?.takeIf { it.isNotBlank() }?.let { setMatchedRiderId(it) }
        if (!phone.isNullOrBlank() && !isPlaceholderPhone(phone)) {
            setMatchedRiderPhone(phone.trim())
        }
        // Zero or negative ratings are ignored, so the default 5.0 or the last real rating stays.
        if (rating != null && rating > 0.0) {
            matchedRiderRating = rating
        }
        if (!vehicle.isNullOrBlank()) {
            setMatchedRiderVehicle(vehicle)
        }
        if (!image.isNullOrBlank() && !image.equals("null", true)) {
            setMatchedRiderImage(image)
        }
    }

    /**
     * Text with no digits at all, or the literal "Not available", counts as no phone.
     */
    private fun isPlaceholderPhone(phone: String): Boolean {
        val digits = phone.filter { it.isDigit() }
        return digits.isEmpty() || phone.equals("Not available", ignoreCase = true)
    }

    /**
     * Throws on network errors; every caller catches them. The vehicle passed is the selected
     * vehicle's name, not a value from the server.
     */
    private suspend fun applyOrderRiderSnapshot(orderId: String) {
        val response = apiService.getOrderById(orderId).await()
        if (response.success && response.data != null) {
            val order: Order = response.data!!
            val st = order.status?.lowercase() ?: ""
            mergeMatchedRider(
                order.riderName ?: order.riderInfo?.name,
                (order.riderId ?: order.riderInfo?.id),
                order.riderPhone ?: order.riderInfo?.phone,
                order.riderInfo?.rating,
                selectedVehicle?.displayName ?: matchedRiderVehicle,
                order.riderImage ?: order.riderInfo?.profileImage
            )
            // Covers an order whose riderId is "0": mergeMatchedRider drops it without trying
            // riderInfo.id, so the id is filled here instead.
            if (matchedRiderId.isNullOrBlank() && !order.riderInfo?.id.isNullOrBlank()) {
                setMatchedRiderId(coerceRiderId(order.riderInfo?.id))
            }

            // A raw presence check; any non-blank id, "0" included, counts as a rider.
            val riderPresent = !order.riderId.isNullOrBlank() || !order.riderInfo?.id.isNullOrBlank()
            if (st == "rider_assigned" || riderPresent) {
                setMatchedOrderStatus(
                    if (st == "completed") "Completed" else "On the way")
                isSearching = false
                bookingStep = 3
                // A completed order settles at once with reason "complete", and its result
                // callback is ignored.
                if (st == "completed") {
                    settleTrip("complete") { }
                } else if (tripPhase == "searching") {
                    setTripPhase("in_trip")
                }
                persistActiveRideSession()
            }
        }
    }

    /**
     * Fire-and-forget refresh; errors are swallowed and a blank id does nothing.
     */
    fun refreshMatchedRiderFromOrder(orderId: String?) {
        val oid = orderId?.takeIf { it.isNotBlank() } ?: return
        viewModelScope.launch {
            try {
                applyOrderRiderSnapshot(oid)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Returns true only when the snapshot loaded and a dialable phone or a positive chat id is
     * known afterwards.
     */
    suspend fun refreshMatchedRiderFromOrderAwait(orderId: String? = createdOrderId): Boolean {
        val oid = orderId?.takeIf { it.isNotBlank() } ?: return false
        try {
            applyOrderRiderSnapshot(oid)
        } catch (_: Exception) {
            return false
        }
        return try {
            resolvedRiderDialUri() != null || resolvedRiderChatId() > 0
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Stops polling and clears the saved session, but keeps createdOrderId and the rider fields as
     * they are.
     */
    fun cancelSearching() {
        isSearching = false
        pollJob?.cancel()
        stopRiderLocationPolling()
        val orderId = createdOrderId
        bookingStep = 0
        _searchError.value = null
        clearActiveRideSession()
        if (!orderId.isNullOrBlank()) {
            viewModelScope.launch {
                try {
                    apiService.getOrderById(orderId).await()
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Clears the selection, order and rider state. Pickup, drop, lastTripId, traveledKm and
     * finalFare are left unchanged, and the socket handler stays registered until the next
     * listenForAssignment or onCleared.
     */
    fun resetBooking() {
        bookingStep = 0
        _selectedVehicle.value = null
        isSearching = false
        _createdOrderId.value = null
        _matchedRiderName.value = null
        _matchedRiderId.value = null
        _matchedRiderPhone.value = null
        matchedRiderRating = 5.0
        _matchedRiderVehicle.value = null
        _matchedRiderImage.value = null
        _matchedOrderStatus.value = "On the way"
        _searchError.value = null
        _quotedDistanceKm.value = null
        _locationHint.value = null
        _tripPhase.value = "searching"
        clearActiveRideSession()
        pollJob?.cancel()
        stopRiderLocationPolling()
    }

    /**
     * The setters below only write their state holder; none of them calls afterLocationsChanged or
     * requests new quotes.
     */
    fun setPickupAddress(value: String) {
        _pickupAddress.value = value
    }

    fun setDropAddress(value: String) {
        _dropAddress.value = value
    }

    fun setSelectedVehicle(value: Vehicle?) {
        _selectedVehicle.value = value
    }

    /**
     * No cap is applied here, unlike the 150 km cap in calculateVehicles.
     */
    fun setQuotedDistanceKm(value: Double?) {
        _quotedDistanceKm.value = value
    }

    fun setRouteDurationMin(value: Double?) {
        _routeDurationMin.value = value
    }

    fun setServiceName(value: String) {
        _serviceName.value = value
    }

    fun setLocationHint(value: String?) {
        _locationHint.value = value
    }

    fun setLocationSearchQuery(value: String) {
        _locationSearchQuery.value = value
    }

    fun setLocationSearchError(value: String?) {
        _locationSearchError.value = value
    }

    fun setCreatedOrderId(value: String?) {
        _createdOrderId.value = value
    }

    fun setMatchedRiderName(value: String?) {
        _matchedRiderName.value = value
    }

    fun setMatchedRiderId(value: String?) {
        _matchedRiderId.value = value
    }

    fun setMatchedRiderPhone(value: String?) {
        _matchedRiderPhone.value = value
    }

    fun setMatchedRiderVehicle(value: String?) {
        _matchedRiderVehicle.value = value
    }

    fun setMatchedRiderImage(value: String?) {
        _matchedRiderImage.value = value
    }

    fun setMatchedOrderStatus(value: String) {
        _matchedOrderStatus.value = value
    }

    fun setSearchError(value: String?) {
        _searchError.value = value
    }

    fun setQuoteFareTotal(value: Double?) {
        _quoteFareTotal.value = value
    }

    fun setQuoteEtaMinutes(value: Int?) {
        _quoteEtaMinutes.value = value
    }

    fun setQuoteSurgeLabel(value: String?) {
        _quoteSurgeLabel.value = value
    }

    fun setSafetyShareUrl(value: String?) {
        _safetyShareUrl.value = value
    }

    fun setSafetyShareToken(value: String?) {
        _safetyShareToken.value = value
    }

    fun setLastTripId(value: String?) {
        _lastTripId.value = value
    }

    fun setFinalFare(value: Double?) {
        _finalFare.value = value
    }

    fun setSettlePreviewFare(value: Double?) {
        _settlePreviewFare.value = value
    }

    /**
     * Any text is accepted; the checks elsewhere compare against "searching", "in_trip" and
     * "completed".
     */
    fun setTripPhase(value: String) {
        _tripPhase.value = value
    }

    fun setSettleMessage(value: String?) {
        _settleMessage.value = value
    }

    /** Picks up a ride that the saved session still holds as active. */
    fun startListeningBookings() {
        // Restores only when the stored session reports itself active.
        if (ActiveRideSession.isActive(getApplication())) restoreActiveRideFromSessionIfNeeded()
    }

    /**
     * Changing the service does not recompute vehicles; calculateVehicles must be called again.
     */
    fun selectServiceType(type: String) {
        setServiceName(type)
    }

    fun prepareSettlePreview() = previewSettleFare()

    /**
     * Ends with reason "user_end" and calls onSettled only when settlement succeeded.
     */
    fun settleRide(onSettled: () -> Unit) = settleTrip("user_end") { ok -> if (ok) onSettled() }

    /**
     * Builds the chat action with this view model and its scope, and runs it at once.
     */
    fun openRiderChat(context: Context, orderId: String, riderName: String, onChatClick: (String, String, String) -> Unit) =
        OpenRiderChatAction(this, onChatClick, riderName, orderId, viewModelScope, context)()

    /**
     * Builds the dial action for the given order and runs it at once.
     */
    fun callRider(context: Context, orderId: String) = DialRiderAction(this, viewModelScope, context, orderId)()
}
