/*
 * Holds the ticket-search screen state and talks to the travel API, with built-in sample data used
 * whenever a call fails or returns nothing usable. The search form lives in searchParams, and most
 * calls read it at the moment they run: station and popular-route loading, nearest-station lookup,
 * trip search and booking confirmation. Results go out through read-only StateFlows, while
 * callback parameters report when a GPS lookup or search has finished. The usual order is to fill
 * searchParams, call searchTrips, then selectTrip, and finally confirmAfterPayment, which needs a
 * selected trip.
 */
package com.velvirex.userapp.ui.home

import android.app.Application

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.TicketSearchParams
import com.velvirex.userapp.models.TravelPopularRoute
import com.velvirex.userapp.models.TravelStation
import com.velvirex.userapp.models.TravelTrip
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.tasks.await

class TicketViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both clients are created once per view model; fused supplies the device position for
     * resolveGpsStation.
     */
    private val api = ApiClient.apiService
    private val fused = LocationServices.getFusedLocationProviderClient(application)

    /**
     * Compose state with a private setter, so changes made through the update methods below
     * trigger recomposition. Default arguments elsewhere read it at call time, not when the view
     * model is created.
     */
    var searchParams by mutableStateOf(TicketSearchParams())
        private set

    var selectedTrip by mutableStateOf<TravelTrip?>(null)
        private set

    var lastBooking by mutableStateOf<Map<String, Any?>?>(null)
        private set

    /**
     * Each private mutable flow is paired with a read-only view, so only this class can change
     * lists, loading, error and GPS-busy flags.
     */
    private val _stations = MutableStateFlow<List<TravelStation>>(emptyList())
    val stations = _stations.asStateFlow()

    private val _trips = MutableStateFlow<List<TravelTrip>>(emptyList())
    val trips = _trips.asStateFlow()

    private val _popular = MutableStateFlow<List<TravelPopularRoute>>(emptyList())
    val popular = _popular.asStateFlow()

    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    private val _gpsBusy = MutableStateFlow(false)
    val gpsBusy = _gpsBusy.asStateFlow()

    /**
     * Builds the new value from the current one, for example copying it with only the date
     * changed, so fields the caller leaves alone are kept.
     */
    fun updateSearchParams(block: (TicketSearchParams) -> TicketSearchParams) {
        searchParams = block(searchParams)
    }

    fun applySearchParams(params: TicketSearchParams) {
        searchParams = params
    }

    fun selectTrip(trip: TravelTrip) {
        selectedTrip = trip
    }

    fun clearError() {
        _error.value = null
    }

    /**
     * An unsuccessful response, a null payload or any thrown exception all replace the list with
     * the built-in popular routes, so the list is filled after every call.
     */
    fun loadPopular(transport: String = searchParams.transport) {
        viewModelScope.launch {
            try {
                val res = api.getTravelPopularRoutes(transport).await()
                _popular.value = if (res.success && res.data != null) res.data else defaultPopular()
            } catch (_: Exception) {
                _popular.value = defaultPopular()
            }
        }
    }

    /**
     * A blank query is sent as null rather than as blank text. An unsuccessful response keeps the
     * current list, or the full unfiltered fallback if the list is still empty.
     */
    fun loadStations(query: String = "", transport: String = searchParams.transport) {
        viewModelScope.launch {
            try {
                val res = api.getTravelStations(query.takeIf { it.isNotBlank() }, transport).await()
                _stations.value = if (res.success && res.data != null) {
                    res.data
                } else {
                    if (_stations.value.isEmpty()) fallbackStations() else _stations.value
                }
            } catch (_: Exception) {
                // After an exception the fallback is used only when nothing has loaded yet, and
                // here it is filtered locally by station name or city, ignoring case.
                if (_stations.value.isEmpty()) {
                    _stations.value = fallbackStations().filter {
                        query.isBlank() ||
                            it.name.contains(query, true) ||
                            it.city.contains(query, true)
                    }
                }
            }
        }
    }

    /**
     * onResult receives a station, or null when there is no location, no coordinates to compare,
     * or an error. gpsBusy stays true for the whole lookup.
     */
    fun resolveGpsStation(onResult: (TravelStation?) -> Unit) {
        viewModelScope.launch {
            _gpsBusy.value = true
            try {
                // The location request runs on the IO dispatcher and suspends until the fused
                // client's task completes; a null location ends the lookup with null.
                val location = withContext(Dispatchers.IO) {
                    val cts = CancellationTokenSource()
                    fused.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, cts.token).await()
                }

                if (location == null) {
                    onResult(null)
                    return@launch
                }

                // The server's nearest station is preferred; the local estimate below is used only
                // when the response is unsuccessful or carries no data.
                val res = api.getNearestTravelStation(
                    location.latitude,
                    location.longitude,
                    searchParams.transport
                ).await()
                if (res.success && res.data != null) {
                    onResult(res.data)
                    return@launch
                }
                // Picks the smallest squared difference in degrees, treating latitude and
                // longitude as flat axes. Example: at 23.80, 90.40 the first fallback station
                // gives 0.0192² + 0.0003² ≈ 0.00037. Stations without coordinates are skipped.
                val list = _stations.value.ifEmpty { fallbackStations() }
                val nearest = list.filter { it.lat != null && it.lng != null }
                    .minByOrNull { s ->
                        val dLat = (s.lat!! - location.latitude)
                        val dLon = (s.lng!! - location.longitude)
                        dLat * dLat + dLon * dLon
                    }
                onResult(nearest)
            } catch (_: Exception) {
                onResult(null)
            } finally {
                // Runs after the early returns above as well, so the busy flag is always cleared.
                _gpsBusy.value = false
            }
        }
    }

    /**
     * onDone is called with true on every path, including failures. Callers learn whether trips
     * were found from trips and error.
     */
    fun searchTrips(onDone: (Boolean) -> Unit = {}) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val p = searchParams
                val res = api.searchTravelTrips(
                    from = p.from,
                    to = p.to,
                    date = p.journeyDate,
                    transport = p.transport,
                    travelClass = p.travelClass,
                    adults = p.adults,
                    children = p.children
                ).await()

                // A successful response with null data becomes an empty list and sets the "no
                // trips" message.
                if (res.success) {
                    _trips.value = res.data ?: emptyList()
                    if (_trips.value.isEmpty()) {
                        _error.value = "No trips found for this route"
                    }
                    onDone(true)
                } else {
                    // When the server reports failure, sample trips stand in. The server's message
                    // is shown only if no sample trip matches either.
                    _trips.value = fallbackTrips(p)
                    if (_trips.value.isEmpty()) _error.value = res.message ?: "No trips found for this route"
                    onDone(true)
                }
            } catch (_: Exception) {
                _trips.value = fallbackTrips(searchParams)
                if (_trips.value.isEmpty()) _error.value = "No trips found for this route"
                onDone(true)
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Filters the samples by transport (ignoring case), loose city match, and enough seats for all
     * passengers. It then prefers the requested class, falling back to any class. Each result is
     * copied with the passenger counts and a total fare; for example, the first sample with 2
     * adults and 1 child gives 1800×2 + 1200 = 4800.
     */
    private fun fallbackTrips(p: TicketSearchParams): List<TravelTrip> {
        val sample = listOf(
            TravelTrip("trip_001", "Bus", "Green Line", "Dhaka", "Cox's Bazar", "Mohakhali Bus Terminal", "Main Bus Stand", "22:00", "06:30", 510, "AC", 1800.0, 1200.0, 36),
            TravelTrip("trip_002", "Bus", "Shyamoli NR", "Dhaka", "Cox's Bazar", null, null, "21:30", "06:00", 510, "Non-AC", 1100.0, 800.0, 40),
            TravelTrip("trip_003", "Bus", "Hanif Enterprise", "Dhaka", "Sylhet", null, null, "08:00", "14:30", 390, "AC", 900.0, 600.0, 36),
            TravelTrip("trip_004", "Bus", "Ena Transport", "Dhaka", "Chattogram", null, null, "07:00", "13:00", 360, "AC", 850.0, 550.0, 36),
            TravelTrip("trip_005", "Bus", "Hanif Enterprise", "Sylhet", "Dhaka", null, null, "15:00", "21:30", 390, "AC", 900.0, 600.0, 36),
            TravelTrip("trip_006", "Bus", "Desh Travels", "Rajshahi", "Dhaka", null, null, "06:30", "12:00", 330, "Non-AC", 550.0, 400.0, 40),
            TravelTrip("trip_007", "Train", "Suborno Express", "Dhaka", "Chattogram", null, null, "07:00", "12:40", 340, "AC", 720.0, 480.0, 50),
            TravelTrip("trip_008", "Train", "Parabat Express", "Dhaka", "Sylhet", null, null, "06:30", "13:10", 400, "Economy", 480.0, 320.0, 60),
            TravelTrip("trip_009", "Airplane", "US-Bangla", "Dhaka", "Chattogram", "Hazrat Shahjalal Intl", "Shah Amanat Intl", "09:15", "10:05", 50, "Economy", 4500.0, 3200.0, 28),
            TravelTrip("trip_010", "Airplane", "Biman Bangladesh", "Dhaka", "Chattogram", null, null, "18:40", "19:30", 50, "Business", 7800.0, 5500.0, 12),
            TravelTrip("trip_011", "Launch", "Sundarban Launch", "Dhaka", "Barishal", null, null, "20:00", "05:30", 570, "AC", 1200.0, 800.0, 80),
            TravelTrip("trip_012", "Launch", "Sundarban Launch", "Barishal", "Dhaka", null, null, "20:30", "06:00", 570, "Economy", 700.0, 450.0, 80)
        )
        val filtered = sample.filter {
            it.transport.equals(p.transport, true) &&
                matchCity(it.from, p.from) &&
                matchCity(it.to, p.to) &&
                it.seatsLeft >= (p.adults + p.children)
        }
        val byClass = filtered.filter { it.travelClass.equals(p.travelClass, true) }
        return (if (byClass.isNotEmpty()) byClass else filtered).map { t ->
            t.copy(adults = p.adults, children = p.children, totalFare = t.adultFare * p.adults + t.childFare * p.children)
        }
    }

    /**
     * Matches either way round and ignores case, so a partial name such as "Cox" matches "Cox's
     * Bazar".
     */
    private fun matchCity(a: String, b: String): Boolean =
        a.equals(b, true) || a.contains(b, true) || b.contains(a, true)

    /**
     * Uses the selected trip's per-person fares with the current passenger counts from
     * searchParams, not the counts stored on the trip, and gives 0.0 when no trip is selected.
     */
    fun fareTotal(): Double {
        val t = selectedTrip ?: return 0.0
        return t.adultFare * searchParams.adults + t.childFare * searchParams.children
    }

    /**
     * Returns null without calling the API if no trip is selected. An unsuccessful response is
     * thrown as an exception, and errors from await also reach the caller. On success the booking
     * map is kept in lastBooking and its "pnr" is returned, or its "id" if there is no "pnr".
     */
    suspend fun confirmAfterPayment(paymentRef: String, paymentMethod: String): String? {
        val trip = selectedTrip ?: return null
        val p = searchParams
        val body = mutableMapOf<String, Any>(
            "trip_id" to trip.id,
            "from" to p.from,
            "to" to p.to,
            "transport" to p.transport,
            "journey_date" to p.journeyDate,
            "adults" to p.adults,
            "children" to p.children,
            "class" to p.travelClass,
            "payment_ref" to paymentRef,
            "payment_method" to paymentMethod,
            "amount" to fareTotal()
        )
        // The return date is added only for trips that have one, so one-way bookings leave the key
        // out entirely.
        p.returnDate?.let { body["return_date"] = it }
        val res = api.confirmTravelTicket(body).await()
        if (!res.success) {
            throw Exception(res.message ?: "Confirm failed")
        }
        lastBooking = res.data
        return res.data?.get("pnr")?.toString() ?: res.data?.get("id")?.toString()
    }

    /**
     * Used by loadPopular whenever the server cannot supply routes.
     */
    private fun defaultPopular() = listOf(
        TravelPopularRoute("Dhaka", "Cox's Bazar", 1100.0),
        TravelPopularRoute("Dhaka", "Sylhet", 900.0),
        TravelPopularRoute("Dhaka", "Chattogram", 850.0),
        TravelPopularRoute("Sylhet", "Dhaka", 900.0),
        TravelPopularRoute("Rajshahi", "Dhaka", 550.0)
    )

    /**
     * Coordinates here let resolveGpsStation estimate a nearest station even when no stations have
     * loaded. loadStations uses the same list after a failed load.
     */
    private fun fallbackStations(): List<TravelStation> = listOf(
        TravelStation("st_dhaka", "Dhaka", "Dhaka", "Mohakhali Bus Terminal", "All", 23.7808, 90.4003),
        TravelStation("st_ctg", "Chattogram", "Chattogram", "Dampara Terminal", "All", 22.3569, 91.7832),
        TravelStation("st_cox", "Cox's Bazar", "Cox's Bazar", "Main Bus Stand", "All", 21.4272, 92.0058),
        TravelStation("st_sylhet", "Sylhet", "Sylhet", "Kadamtali Terminal", "All", 24.8949, 91.8687),
        TravelStation("st_raj", "Rajshahi", "Rajshahi", "Banani Terminal", "All", 24.3745, 88.6042),
        TravelStation("st_khulna", "Khulna", "Khulna", "Sonadanga Terminal", "All", 22.8456, 89.5403),
        TravelStation("st_barishal", "Barishal", "Barishal", "Launch Ghat", "All", 22.7010, 90.3535),
        TravelStation("st_rangpur", "Rangpur", "Rangpur", "Central Terminal", "All", 25.7439, 89.2752),
        TravelStation("st_comilla", "Comilla", "Comilla", "Police Lines Terminal", "All", 23.4607, 91.1809),
        TravelStation("st_gazipur", "Gazipur", "Gazipur", "Joydebpur Stand", "All", 23.9999, 90.4203)
    )
}
