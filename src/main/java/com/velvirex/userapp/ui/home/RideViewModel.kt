package com.velvirex.userapp.ui.home

import android.app.Application
import android.location.Location
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.models.SavedLocation
import com.velvirex.userapp.models.Vehicle
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RideViewModel(application: Application) : AndroidViewModel(application) {
    internal val apiService: ApiService = ApiClient.getApiService()
    private val authRepository = AuthRepository(application)
    /**
     * Read once at construction; a later change of signed-in user is not reflected in this
     * instance.
     */
    private val userId: Int = authRepository.getCurrentUserId()
    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(application)

    companion object {
        /** Bangladesh bounding box (for pickup/drop pre-check). */
        private const val BD_MIN_LAT = 20.5
        private const val BD_MAX_LAT = 26.8
        private const val BD_MIN_LNG = 88.0
        private const val BD_MAX_LNG = 92.7

        /** Trip distance cap in km */
        const val MAX_TRIP_KM = 150.0

        // Both ranges are inclusive, so points on the box edge pass. Example: 23.8103, 90.4125
        // gives true; the unset default 0.0, 0.0 gives false.
        fun isInBangladesh(lat: Double, lng: Double): Boolean =
            lat in BD_MIN_LAT..BD_MAX_LAT && lng in BD_MIN_LNG..BD_MAX_LNG
    }

    // Booking flow state
    private val _pickupAddress = mutableStateOf("")
    val pickupAddress: String get() = _pickupAddress.value
    /**
     * Pickup and drop coordinates default to 0.0, which fails isInBangladesh, so an unset point
     * never passes that check.
     */
    private val _pickupLat = mutableStateOf(0.0)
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
     * Starts at 5 km until a distance is assigned; quotedDistanceKm stays null until a road quote
     * is stored.
     */
    private val _distanceKm = mutableStateOf(5.0) // estimate
    var distanceKm: Double
        get() = _distanceKm.value
        set(value) { _distanceKm.value = value }

    /** Quoted road distance, if available */
    private val _quotedDistanceKm = mutableStateOf<Double?>(null)
    val quotedDistanceKm: Double? get() = _quotedDistanceKm.value
    private val _routeDurationMin = mutableStateOf<Double?>(null)
    val routeDurationMin: Double? get() = _routeDurationMin.value
    private val _serviceName = mutableStateOf("Ride")
    val serviceName: String get() = _serviceName.value

    /** Hint shown about the pickup location */
    private val _locationHint = mutableStateOf<String?>(null)
    val locationHint: String? get() = _locationHint.value

    private val _savedLocations = MutableStateFlow<List<SavedLocation>>(emptyList())
    val savedLocations: StateFlow<List<SavedLocation>> = _savedLocations

    internal val _eligibleVehicles = MutableStateFlow<List<Vehicle>>(emptyList())
    val eligibleVehicles: StateFlow<List<Vehicle>> = _eligibleVehicles

    /** Road polyline as (lat, lng) points */
    internal val _routePoints = MutableStateFlow<List<Pair<Double, Double>>>(emptyList())
    val routePoints: StateFlow<List<Pair<Double, Double>>> = _routePoints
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
    private val _matchedRiderRating = mutableStateOf(5.0)
    var matchedRiderRating: Double
        get() = _matchedRiderRating.value
        set(value) { _matchedRiderRating.value = value }
    private val _matchedRiderVehicle = mutableStateOf<String?>(null)
    val matchedRiderVehicle: String? get() = _matchedRiderVehicle.value
    private val _matchedRiderImage = mutableStateOf<String?>(null)
    val matchedRiderImage: String? get() = _matchedRiderImage.value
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
    private val _traveledKm = mutableStateOf(0.0)
    var traveledKm: Double
        get() = _traveledKm.value
        set(value) { _traveledKm.value = value }
    private val _finalFare = mutableStateOf<Double?>(null)
    val finalFare: Double? get() = _finalFare.value
    /** Live fare estimate before settlement */
    private val _settlePreviewFare = mutableStateOf<Double?>(null)
    val settlePreviewFare: Double? get() = _settlePreviewFare.value
    private var lastSettlePreviewAtMs: Long = 0L
    private val _tripPhase = mutableStateOf("searching")
    val tripPhase: String get() = _tripPhase.value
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

    private var searchJob: Job? = null
    private var pollJob: Job? = null

    /** Rider location polling */
    private var riderPollJob: Job? = null

    /** Current route request. */
    private var routeJob: Job? = null

    /** Last tracked position */
    private var lastTrackLat = 0.0
    private var lastTrackLng = 0.0

    init {
        // Saved locations start loading as soon as the view model is created, before any screen
        // asks for them.
        loadSavedLocations()
    }

    /**
     * Resolves the pickup from GPS in up to two tries: the cached last fix first, then a fresh
     * high-accuracy fix. The Dhaka fallback and the hints apply only when fromUserAction is true;
     * an automatic call that gets no fix leaves the pickup as it was.
     */
    fun fetchCurrentLocationForPickup(fromUserAction: Boolean = false) {
        try {
            // The SecurityException catch covers only this synchronous call; listeners run later,
            // outside this try.
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        applyPickupGps(location.latitude, location.longitude, fromUserAction)
                    } else {
                        // No cached location: request a fresh fix.
                        try {
                            // The token source is never cancelled, so this request runs until the
                            // provider answers or fails.
                            val cts = CancellationTokenSource()
                            fusedLocationClient.getCurrentLocation(
                                Priority.PRIORITY_HIGH_ACCURACY,
                                cts.token,
                            )
                                .addOnSuccessListener { loc2 ->
                                    if (loc2 != null) {
                                        applyPickupGps(loc2.latitude, loc2.longitude, fromUserAction)
                                    } else if (fromUserAction) {
                                        // A null fresh fix is handled like a failure: pickup moves
                                        // to the Dhaka-labelled point, which lies inside the
                                        // isInBangladesh box.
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
                            // Catches any exception thrown while starting the fresh request,
                            // including a SecurityException, which the outer catch cannot see from
                            // inside this listener.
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
            // No coordinates are set on this path, so pickup keeps its previous values (0.0, 0.0
            // if never set).
            if (fromUserAction) setLocationHint("Location permission required")
        }
    }

    /**
     * Coordinates are written before the suspending reverse geocode, so observers see the new
     * position at once and the address follows when the lookup returns.
     */
    private fun applyPickupGps(lat: Double, lng: Double, fromUserAction: Boolean, forcedLabel: String? = null) {
        viewModelScope.launch {
            pickupLat = lat
            pickupLng = lng
            // A null result keeps the coordinates and uses the label "Current location";
            // forcedLabel always wins over the geocoded address.
            val place = GoogleMapsHelper.reverseGeocode(lat, lng)
            val label = forcedLabel ?: place?.address ?: "Current location"
            _pickupAddress.value = label
            // The hint is cleared only on a user action that produced a real or forced label; a
            // geocode miss keeps any earlier hint visible.
            if (fromUserAction && (place != null || forcedLabel != null)) {
                _locationHint.value = null
            }
        }
    }

}
