/*
 * Holds the draft of a multi-stop courier order and the related screen state. The draft is a
 * pickup stop, up to five mid-stops and a drop-off stop. Stop edits go through `_stops`, and
 * detail edits then re-run the vehicle and delivery-speed suggestion, which keeps the user's own
 * choices only while they stay eligible. Price, distance, the review check and the cart items are
 * all recomputed from the current stop list on each read. Location search and GPS filling write
 * coordinates back into a stop. After submission, two separate cancel-flagged loops fetch the
 * order every three seconds, one of them helped by socket events, and report status through
 * callbacks.
 */
package com.velvirex.userapp.ui.courier

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.CartItem
import com.velvirex.userapp.models.LocationData
import com.velvirex.userapp.models.LocationSearchRequest
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.models.Order
import com.velvirex.userapp.utils.SocketManager
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class CourierOrderViewModel(application: Application) : AndroidViewModel(application) {
    private val apiService = ApiClient.getApiService()
    private val authRepository = AuthRepository(application)
    /**
     * Used only by `fetchCurrentLocationForStop`. Calls on it can throw `SecurityException` when
     * location permission is missing.
     */
    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)
    /**
     * A `var` so that `bindSessionIfNeeded` can replace it. It is sent with location searches.
     */
    private var userId = authRepository.getCurrentUserId()

    companion object {
        // Checked by `canAddMidStop`. The limit counts only MID stops, so a full draft holds seven
        // stops.
        const val MAX_MID_STOPS = 5
        // Together with the next three constants this forms an inclusive latitude/longitude box.
        // `applyGps` uses it to reject GPS fixes.
        private const val BD_MIN_LAT = 20.5
        private const val BD_MAX_LAT = 26.8
        private const val BD_MIN_LNG = 88.0
        private const val BD_MAX_LNG = 92.7

        // Fare is `BASE_FARE + km * PER_KM + kg * PER_KG`. For example, 4 km and 2 kg give 50 + 60
        // + 10 = 120.
        private const val BASE_FARE = 50.0
        private const val PER_KM = 15.0
        private const val PER_KG = 5.0

        // Both range checks are inclusive, so points exactly on the box edge count as inside.
        fun isInBangladesh(lat: Double, lng: Double): Boolean =
            lat in BD_MIN_LAT..BD_MAX_LAT && lng in BD_MIN_LNG..BD_MAX_LNG
    }

    /**
     * The single source of truth for the draft. Every edit replaces the whole list rather than
     * changing it in place, so collectors see each change.
     */
    private val _stops = MutableStateFlow(defaultStops())
    val stops: StateFlow<List<CourierStopDraft>> = _stops.asStateFlow()

    private val _locationSearchResults = MutableStateFlow<List<LocationSearchResult>>(emptyList())
    val locationSearchResults: StateFlow<List<LocationSearchResult>> = _locationSearchResults.asStateFlow()

    /**
     * Compose state read directly by the screen. These fields are written from the main-thread
     * coroutines and task listeners in this class.
     */
    var locationSearchQuery by mutableStateOf("")
    var isLocationSearching by mutableStateOf(false)
    var locationSearchError by mutableStateOf<String?>(null)
    var locationHint by mutableStateOf<String?>(null)
    var validationMessage by mutableStateOf<String?>(null)
    var pickingStopId by mutableStateOf<String?>(null)

    private val _createdOrderId = MutableStateFlow<String?>(null)
    val createdOrderId: StateFlow<String?> = _createdOrderId.asStateFlow()
    private val _activeOrder = MutableStateFlow<Order?>(null)
    val activeOrder: StateFlow<Order?> = _activeOrder.asStateFlow()

    /**
     * The next six values are set only through `recomputeVehicleAndSla` or the two select methods.
     * Their initial text matches an empty draft until the first recompute runs.
     */
    var selectedVehicleType by mutableStateOf("bike")
        private set
    var selectedVehicleDisplayName by mutableStateOf("Bike")
        private set
    var suggestedVehicleReason by mutableStateOf("Light parcel fits on a bike")
        private set
    var selectedDeliverySla by mutableStateOf("instant")
        private set
    var selectedSlaDisplayName by mutableStateOf("Instant")
        private set
    var suggestedSlaReason by mutableStateOf("Collect & deliver today")
        private set

    /**
     * True only while the current vehicle came from `selectVehicle`. `recomputeVehicleAndSla`
     * clears it whenever it falls back to the suggestion.
     */
    private var userPickedVehicle = false
    private var userPickedSla = false

    /**
     * The debounced search in flight. Each new query cancels it, so only the latest query can
     * write results.
     */
    private var searchJob: Job? = null
    /**
     * Volatile because socket callbacks read it off the main thread. It is shared by
     * `pollOrderStatus`, `stopOrderPolling` and `startNewOrder`.
     */
    @Volatile
    private var pollCancel = false
    /**
     * Separate from `pollCancel` so that the active-order loop and the assignment loop can be
     * stopped independently.
     */
    @Volatile
    private var activePollCancel = false

    fun setActiveOrder(order: Order?) {
        _activeOrder.value = order
    }

    fun stopById(id: String): CourierStopDraft? = _stops.value.find { it.id == id }

    fun midStopCount(): Int = _stops.value.count { it.type == CourierStopType.MID }

    fun canAddMidStop(): Boolean = midStopCount() < MAX_MID_STOPS

    /**
     * Rejects the add with a message at the limit rather than failing silently.
     */
    fun addMidStop() {
        if (!canAddMidStop()) {
            validationMessage = "Maximum $MAX_MID_STOPS mid-stops allowed"
            return
        }
        val current = _stops.value.toMutableList()
        // Inserts before the last DROP so the list keeps the order pickup, mids, drop. For
        // example, [P, D] gets the new stop at index 1, giving [P, M, D]. If there is no drop, the
        // stop is appended at the end.
        val dropIndex = current.indexOfLast { it.type == CourierStopType.DROP }.let { if (it < 0) current.size else it }
        current.add(dropIndex, CourierStopDraft(UUID.randomUUID().toString(), CourierStopType.MID))
        _stops.value = current
        validationMessage = null
    }

    /**
     * Pickup and drop stops can't be removed, and an unknown id does nothing.
     */
    fun removeMidStop(stopId: String) {
        val stop = stopById(stopId) ?: return
        if (stop.type != CourierStopType.MID) return
        _stops.value = _stops.value.filter { it.id != stopId }
    }

    fun updateStopLocation(stopId: String, address: String, lat: Double, lng: Double, instructions: String? = null) {
        _stops.value = _stops.value.map {
            if (it.id == stopId) {
                // A new location means the stop's details have to be confirmed again
                it.copy(
                    address = address,
                    latitude = lat,
                    longitude = lng,
                    instructions = instructions ?: it.instructions,
                    detailsComplete = false
                )
            } else {
                it
            }
        }
        // Picking a location ends the picking flow: the search, the target stop id and any GPS
        // hint are all reset.
        clearLocationSearch()
        pickingStopId = null
        locationHint = null
    }

    /**
     * Completeness is recomputed here rather than trusted from the caller. Pickup needs only a
     * valid contact, while mid and drop stops also need an item type and a positive weight. A
     * weight of 0.0 therefore leaves the stop incomplete.
     */
    fun updateStopDetails(updated: CourierStopDraft) {
        val isValid = when (updated.type) {
            CourierStopType.PICKUP -> updated.isContactValid
            CourierStopType.MID, CourierStopType.DROP ->
                updated.isContactValid &&
                    updated.itemType.isNotBlank() &&
                    updated.weightKg > 0.0
        }
        _stops.value = _stops.value.map {
            if (it.id == updated.id) updated.copy(detailsComplete = isValid) else it
        }
        // Weight and size may have changed, so the vehicle and speed suggestion is refreshed. The
        // user's picks are kept if they still fit.
        recomputeVehicleAndSla(preserveUserChoice = true)
    }

    /**
     * Gathers the inputs for the eligibility checks from stops that require parcel fields. It
     * returns the total weight with negatives counted as 0, a size combined by
     * `CourierVehicleSuggest.maxSize`, and the item and parcel type lists. When no stop carries a
     * parcel, "M" stands in as the only size.
     */
    fun parcelAggregate(): Triple<Double, String, Pair<List<String>, List<String>>> {
        val parcelStops = _stops.value.filter { it.requiresParcelFields() }
        val totalKg = parcelStops.sumOf { it.weightKg.coerceAtLeast(0.0) }
        val sizes = parcelStops.map { CourierVehicleSuggest.parseSizeCategory(it.itemSize) }
        val maxSize = CourierVehicleSuggest.maxSize(sizes.ifEmpty { listOf("M") })
        val itemTypes = parcelStops.map { it.itemType }
        val parcelTypes = parcelStops.map { it.parcelType }
        return Triple(totalKg, maxSize, Pair(itemTypes, parcelTypes))
    }

    /**
     * With `preserveUserChoice` false, both vehicle and speed always reset to the suggestion and
     * both "user picked" flags are cleared.
     */
    fun recomputeVehicleAndSla(preserveUserChoice: Boolean = false) {
        val suggestion = CourierVehicleSuggest.suggestFromStops(_stops.value)
        val (totalKg, maxSize, itemsAndTypes) = parcelAggregate()
        val (itemTypes, parcelTypes) = itemsAndTypes

        // The user's vehicle survives only when preserving, the vehicle was picked by the user,
        // and it is still eligible for the current weight and size. Otherwise the suggestion wins.
        if (!preserveUserChoice || !userPickedVehicle ||
            !CourierVehicleSuggest.isVehicleEligible(selectedVehicleType, totalKg, maxSize)
        ) {
            selectedVehicleType = suggestion.vehicleType
            selectedVehicleDisplayName = suggestion.vehicleDisplayName
            userPickedVehicle = false
        } else {
            selectedVehicleDisplayName = CourierVehicleSuggest.vehicleDisplayName(selectedVehicleType)
        }
        // The reason text always describes the suggestion, even when the user's vehicle is kept.
        suggestedVehicleReason = suggestion.vehicleReason

        val slaSuggestion = CourierVehicleSuggest.suggestSla(
            selectedVehicleType, totalKg, maxSize, itemTypes, parcelTypes
        )
        // Eligibility is tested against the vehicle chosen just above. The result matters only
        // when the user's own speed is being kept; otherwise the suggested speed is applied either
        // way.
        val slaToApply = if (preserveUserChoice && userPickedSla) selectedDeliverySla else slaSuggestion.first
        val eligible = when (slaToApply) {
            "instant" -> CourierVehicleSuggest.isInstantEligible(selectedVehicleType, totalKg, maxSize)
            else -> CourierVehicleSuggest.isStandardEligible(
                selectedVehicleType, totalKg, maxSize, itemTypes, parcelTypes
            )
        }
        if (eligible && preserveUserChoice && userPickedSla) {
            selectedSlaDisplayName = CourierVehicleSuggest.slaDisplayName(selectedDeliverySla)
            suggestedSlaReason = slaSuggestion.second
        } else {
            selectedDeliverySla = slaSuggestion.first
            selectedSlaDisplayName = CourierVehicleSuggest.slaDisplayName(slaSuggestion.first)
            suggestedSlaReason = slaSuggestion.second
            userPickedSla = false
        }
    }

    /**
     * Returns false and changes nothing for an ineligible vehicle. Picking a vehicle drops any
     * earlier speed pick, so the speed falls back to the suggestion for the new vehicle.
     */
    fun selectVehicle(type: String): Boolean {
        val (totalKg, maxSize, _) = parcelAggregate()
        if (!CourierVehicleSuggest.isVehicleEligible(type, totalKg, maxSize)) return false
        selectedVehicleType = type
        selectedVehicleDisplayName = CourierVehicleSuggest.vehicleDisplayName(type)
        userPickedVehicle = true
        userPickedSla = false
        recomputeVehicleAndSla(preserveUserChoice = true)
        userPickedVehicle = true
        return true
    }

    /**
     * Only "instant" and "standard_2day" are accepted; any other value returns false. This does
     * not re-run the suggestion, so the reason text stays as it was.
     */
    fun selectDeliverySla(sla: String): Boolean {
        val (totalKg, maxSize, items) = parcelAggregate()
        val (itemTypes, parcelTypes) = items
        val eligible = when (sla) {
            "instant" -> CourierVehicleSuggest.isInstantEligible(selectedVehicleType, totalKg, maxSize)
            "standard_2day" -> CourierVehicleSuggest.isStandardEligible(
                selectedVehicleType, totalKg, maxSize, itemTypes, parcelTypes
            )
            else -> false
        }
        if (!eligible) return false
        selectedDeliverySla = sla
        selectedSlaDisplayName = CourierVehicleSuggest.slaDisplayName(sla)
        userPickedSla = true
        return true
    }

    /**
     * An empty string means the vehicle is eligible. The screen can use the blank result to enable
     * the option.
     */
    fun vehicleIneligibleReason(type: String): String {
        val (totalKg, maxSize, _) = parcelAggregate()
        if (CourierVehicleSuggest.isVehicleEligible(type, totalKg, maxSize)) return ""
        return when (type) {
            "bike" -> "Too heavy or large for a bike"
            "pickup" -> "This parcel needs a truck"
            else -> "Not available for this parcel"
        }
    }

    /**
     * An empty string means the speed is eligible for the currently selected vehicle. An unknown
     * value always gets "Not available".
     */
    fun slaIneligibleReason(sla: String): String {
        val (totalKg, maxSize, items) = parcelAggregate()
        val (itemTypes, parcelTypes) = items
        return when (sla) {
            "instant" -> if (!CourierVehicleSuggest.isInstantEligible(selectedVehicleType, totalKg, maxSize)) {
                "Instant is only for bike-sized parcels"
            } else ""
            "standard_2day" -> if (!CourierVehicleSuggest.isStandardEligible(
                    selectedVehicleType, totalKg, maxSize, itemTypes, parcelTypes
                )
            ) "Food / liquid must use Instant delivery" else ""
            else -> "Not available"
        }
    }

    /**
     * Sums straight-line legs between consecutive located stops in list order, skipping stops
     * without a location. With fewer than two located stops the distance is 0.
     */
    val estimatedDistanceKm: Double
        get() {
            val withLoc = _stops.value.filter { it.hasLocation }
            if (withLoc.size < 2) return 0.0
            var sum = 0.0
            for (i in 0 until withLoc.size - 1) {
                sum += haversineKm(
                    withLoc[i].latitude, withLoc[i].longitude,
                    withLoc[i + 1].latitude, withLoc[i + 1].longitude
                )
            }
            return sum
        }

    /**
     * Uses the same parcel-stop filter and negative clamping as `parcelAggregate`, so price and
     * eligibility see the same total weight.
     */
    val weightCharge: Double
        get() = _stops.value
            .filter { it.requiresParcelFields() }
            .sumOf { it.weightKg.coerceAtLeast(0.0) } * PER_KG

    val distanceFare: Double get() = estimatedDistanceKm * PER_KM

    val baseFare: Double get() = BASE_FARE

    val estimatedTotal: Double
        get() = baseFare + distanceFare + weightCharge

    /**
     * Adds cash-on-delivery across all stops, counting negative amounts as 0.
     */
    val totalCod: Double
        get() = _stops.value.sumOf { it.codAmount.coerceAtLeast(0.0) }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets `validationMessage`:
     * pickup location, drop location, every mid-stop location, then details of each located stop
     * in list order.
     */
    fun validateReadyForReview(): Boolean {
        val list = _stops.value
        val pickup = list.find { it.type == CourierStopType.PICKUP }
        val drop = list.find { it.type == CourierStopType.DROP }
        if (pickup == null || !pickup.hasLocation) {
            validationMessage = "Select pickup location"
            return false
        }
        if (drop == null || !drop.hasLocation) {
            validationMessage = "Select drop-off location"
            return false
        }
        for (stop in list.filter { it.type == CourierStopType.MID }) {
            if (!stop.hasLocation) {
                validationMessage = "Fill all mid-stop locations or delete empty ones"
                return false
            }
        }
        for (stop in list) {
            if (!stop.hasLocation) continue
            if (!stop.detailsComplete) {
                validationMessage = "Complete details for ${labelFor(stop)}"
                return false
            }
        }
        validationMessage = null
        return true
    }

    /**
     * Two passes: any stop without a location is reported before any located stop with incomplete
     * details, regardless of its position. Returns null when everything is filled.
     */
    fun firstIncompleteStopId(): String? {
        for (stop in _stops.value) {
            if (!stop.hasLocation) return stop.id
        }
        for (stop in _stops.value) {
            if (stop.hasLocation && !stop.detailsComplete) return stop.id
        }
        return null
    }

    fun labelFor(stop: CourierStopDraft): String = when (stop.type) {
        CourierStopType.PICKUP -> "Pickup"
        CourierStopType.MID -> "Mid-Stop"
        CourierStopType.DROP -> "Drop-Off"
    }

    /** The first located mid-stop whose details are not complete yet. */
    fun firstMidStopMissingDetails(): CourierStopDraft? =
        _stops.value.firstOrNull { it.type == CourierStopType.MID && it.hasLocation && !it.detailsComplete }

    /** Takes the signed-in user's id when the view model was created before sign-in. */
    fun bindSessionIfNeeded(context: Context) {
        if (userId == 0) userId = AuthRepository(context).getCurrentUserId()
    }

    /**
     * Only the contact is saved, trimmed. `detailsComplete` and the vehicle suggestion are left
     * untouched until `updateStopDetails` runs.
     */
    fun saveStopContact(stopId: String, contactName: String, contactPhone: String) {
        _stops.value = _stops.value.map {
            if (it.id == stopId) it.copy(contactName = contactName.trim(), contactPhone = contactPhone.trim()) else it
        }
    }

    fun saveStopDetails(
        stopId: String,
        itemType: String,
        parcelType: String,
        weightKg: Double,
        itemSize: String,
        codAmount: Double,
        instructions: String,
    ) {
        // Routed through `updateStopDetails` so completeness and the vehicle/speed suggestion are
        // recomputed. An unknown id does nothing.
        val stop = stopById(stopId) ?: return
        updateStopDetails(
            stop.copy(
                itemType = itemType,
                parcelType = parcelType,
                weightKg = weightKg,
                itemSize = itemSize,
                codAmount = codAmount,
                instructions = instructions,
            )
        )
    }

    fun clearValidation() {
        validationMessage = null
    }

    /**
     * Stops the assignment polling loop and the socket handlers via `pollCancel`, cancels any
     * search, and rebuilds the draft from scratch. The final recompute without preserving resets
     * vehicle and speed to the suggestion for the empty draft.
     */
    fun startNewOrder() {
        pollCancel = true
        searchJob?.cancel()
        _stops.value = defaultStops()
        clearLocationSearch()
        clearValidation()
        locationHint = null
        pickingStopId = null
        _createdOrderId.value = null
        userPickedVehicle = false
        userPickedSla = false
        recomputeVehicleAndSla()
    }

    /**
     * Replaces the draft with a pickup and a drop already marked complete, skipping the detail
     * checks. Vehicle and speed are not recomputed here.
     */
    fun debugSeedReadyOrder() {
        val pickupId = UUID.randomUUID().toString()
        val dropId = UUID.randomUUID().toString()
        _stops.value = listOf(
            CourierStopDraft(
                id = pickupId,
                type = CourierStopType.PICKUP,
                address = "Debug Pickup, Dhaka",
                latitude = 23.8103,
                longitude = 90.4125,
                contactName = "Sample Sender",
                contactPhone = "01700000000",
                detailsComplete = true
            ),
            CourierStopDraft(
                id = dropId,
                type = CourierStopType.DROP,
                address = "Debug Drop, Dhaka",
                latitude = 23.7808,
                longitude = 90.4000,
                contactName = "Test Receiver",
                contactPhone = "01712345678",
                itemType = "Documents",
                itemSize = "Fragile",
                weightKg = 1.0,
                parcelType = "M (3-10kg)",
                detailsComplete = true
            )
        )
        clearValidation()
    }

    /**
     * Fills the contact only for the pickup stop, and only when both name and phone are blank, so
     * a contact the user typed is never overwritten.
     */
    fun seedContactFromAuth(stopId: String) {
        val user = authRepository.getUser() ?: return
        val stop = stopById(stopId) ?: return
        if (stop.type != CourierStopType.PICKUP) return
        if (stop.contactName.isBlank() && stop.contactPhone.isBlank()) {
            _stops.value = _stops.value.map {
                if (it.id == stopId) {
                    it.copy(
                        contactName = user.fullName.orEmpty(),
                        contactPhone = user.phone.orEmpty()
                    )
                } else {
                    it
                }
            }
        }
    }

    /**
     * Null both when there is no pickup and when it has no location yet. The drop and mid-stop
     * helpers below follow the same rule.
     */
    fun pickupLocationData(): LocationData? {
        val pickup = _stops.value.find { it.type == CourierStopType.PICKUP } ?: return null
        if (!pickup.hasLocation) return null
        return LocationData(latitude = pickup.latitude, longitude = pickup.longitude, address = pickup.address)
    }

    fun dropLocationData(): LocationData? {
        val drop = _stops.value.find { it.type == CourierStopType.DROP } ?: return null
        if (!drop.hasLocation) return null
        return LocationData(latitude = drop.latitude, longitude = drop.longitude, address = drop.address)
    }

    fun midStopLocationData(): List<LocationData> =
        _stops.value.filter { it.type == CourierStopType.MID && it.hasLocation }
            .map { LocationData(latitude = it.latitude, longitude = it.longitude, address = it.address) }

    fun pickupAddressText(): String = _stops.value.find { it.type == CourierStopType.PICKUP }?.address.orEmpty()

    fun dropAddressText(): String = _stops.value.find { it.type == CourierStopType.DROP }?.address.orEmpty()

    fun primaryReceiverName(): String = _stops.value.find { it.type == CourierStopType.DROP }?.contactName.orEmpty()

    fun primaryReceiverPhone(): String = _stops.value.find { it.type == CourierStopType.DROP }?.contactPhone.orEmpty()

    /**
     * Turns each completed parcel stop into one cart line with zero price and `foodItemId` 0. The
     * `courierStopId` ties the line back to its stop. Stops not yet complete are left out.
     */
    fun buildCartItems(): List<CartItem> =
        _stops.value.filter { it.requiresParcelFields() && it.detailsComplete }.map { stop ->
            CartItem(
                foodItemId = 0,
                name = "${stop.itemType} · ${stop.parcelType} · ${stop.weightKg}kg",
                price = 0.0,
                quantity = 1,
                category = stop.itemSize,
                courierStopId = stop.id,
                serviceMode = "courier",
            )
        }

    /**
     * The query text is stored at once for the input field. Anything shorter than two characters
     * after trimming clears results and starts no request.
     */
    fun searchLocations(query: String) {
        locationSearchQuery = query
        searchJob?.cancel()
        val q = query.trim()
        if (q.length < 2) {
            _locationSearchResults.value = emptyList()
            isLocationSearching = false
            locationSearchError = null
            return
        }
        searchJob = viewModelScope.launch {
            // Debounce: typing within 300 ms cancels this job before it reaches the network.
            delay(300L)
            isLocationSearching = true
            locationSearchError = null
            try {
                // Bias the search around the pickup once it has coordinates
                val pickup = _stops.value.find { it.type == CourierStopType.PICKUP }
                val response = apiService.searchLocations(
                    LocationSearchRequest(
                        query = q,
                        latitude = pickup?.latitude?.takeIf { it != 0.0 },
                        longitude = pickup?.longitude?.takeIf { it != 0.0 },
                        country = "BD",
                        user_id = userId
                    )
                ).await()
                if (response.success && response.data != null) {
                    _locationSearchResults.value = response.data.results ?: emptyList()
                    // An empty result is shown as an error message, while the results list stays
                    // empty.
                    if (_locationSearchResults.value.isEmpty()) {
                        locationSearchError = "No locations found"
                    }
                } else {
                    _locationSearchResults.value = emptyList()
                    locationSearchError = response.message ?: "Search failed"
                }
            } catch (e: CancellationException) {
                // Rethrown so that a job cancelled by a newer query is not reported as a search
                // error.
                throw e
            } catch (e: Exception) {
                _locationSearchResults.value = emptyList()
                locationSearchError = e.message ?: "Search failed"
            } finally {
                // Runs on success, failure and cancellation alike, so the spinner never stays on.
                isLocationSearching = false
            }
        }
    }

    fun clearLocationSearch() {
        searchJob?.cancel()
        locationSearchQuery = ""
        _locationSearchResults.value = emptyList()
        isLocationSearching = false
        locationSearchError = null
    }

    /**
     * Tries the last known fix first. If that is null, it requests a fresh high-accuracy fix. Any
     * null or failed result falls back to fixed coordinates labelled as Dhaka, with a hint
     * explaining why. `pickingStopId` is set first so the screen knows which stop is being filled.
     */
    fun fetchCurrentLocationForStop(stopId: String) {
        pickingStopId = stopId
        try {
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                if (location != null) {
                    applyGps(stopId, location.latitude, location.longitude)
                } else {
                    try {
                        fusedLocationClient.getCurrentLocation(
                            Priority.PRIORITY_HIGH_ACCURACY,
                            CancellationTokenSource().token
                        ).addOnSuccessListener { loc ->
                            if (loc != null) {
                                applyGps(stopId, loc.latitude, loc.longitude)
                            } else {
                                // Passing a label skips reverse geocoding for the fallback point.
                                applyGps(stopId, 23.8103, 90.4125, "Current location (Dhaka)")
                                locationHint = "Could not read GPS — using Dhaka center"
                            }
                        }.addOnFailureListener {
                            applyGps(stopId, 23.8103, 90.4125, "Current location (Dhaka)")
                            locationHint = "GPS unavailable — using Dhaka center"
                        }
                    } catch (_: Exception) {
                        applyGps(stopId, 23.8103, 90.4125, "Current location (Dhaka)")
                        locationHint = "GPS unavailable — using Dhaka center"
                    }
                }
            }.addOnFailureListener {
                applyGps(stopId, 23.8103, 90.4125, "Current location (Dhaka)")
                locationHint = "GPS unavailable — using Dhaka center"
            }
        } catch (e: SecurityException) {
            locationHint = "Location permission required"
        }
    }

    /**
     * Runs in a coroutine because reverse geocoding suspends. A fix outside the box is replaced by
     * the fallback coordinates before any address lookup.
     */
    private fun applyGps(stopId: String, lat: Double, lng: Double, forcedLabel: String? = null) {
        viewModelScope.launch {
            val inBd = isInBangladesh(lat, lng)
            val useLat = if (inBd) lat else 23.8103
            val useLng = if (inBd) lng else 90.4125
            if (!inBd) {
                locationHint = "GPS outside Bangladesh — using Dhaka"
            }
            val address = forcedLabel ?: reverseGeocode(useLat, useLng)
            // Blank labels become "Current location", so a stop never gets an empty address.
            updateStopLocation(stopId, address.ifBlank { "Current location" }, useLat, useLng)
        }
    }

    /**
     * Never returns blank: any failure or blank address yields "Selected location".
     */
    private suspend fun reverseGeocode(lat: Double, lng: Double): String {
        return try {
            val response = apiService.reverseGeocode(lat, lng).await()
            response.data?.address?.takeIf { it.isNotBlank() } ?: "Selected location"
        } catch (_: Exception) {
            "Selected location"
        }
    }

    /**
     * Sets the flag that ends the assignment loop on its next check and detaches both socket
     * events. Socket errors are ignored because polling is already stopped by the flag.
     */
    fun stopOrderPolling() {
        pollCancel = true
        try {
            val socket = SocketManager.getInstance()
            socket.off("order_status_update")
            socket.off("rider_assigned")
        } catch (_: Exception) {
        }
    }

    fun stopActiveOrderPolling() {
        activePollCancel = true
    }

    /**
     * Normalizes the id, so " #123 " becomes "123". It then fetches the order every three seconds,
     * calling `onUpdate` on each successful fetch. The loop ends on a terminal status or once
     * `stopActiveOrderPolling` is called; the flag is only checked between rounds.
     */
    fun loadAndPollActiveOrder(orderId: String, onUpdate: (Order) -> Unit) {
        activePollCancel = false
        val normalizedId = orderId.trim().trimStart('#')
        _createdOrderId.value = normalizedId
        viewModelScope.launch {
            while (!activePollCancel) {
                try {
                    val response = apiService.getOrderById(normalizedId).await()
                    if (response.success && response.data != null) {
                        val order = response.data
                        _activeOrder.value = order
                        onUpdate(order)
                        val status = order.status?.lowercase().orEmpty()
                        if (status in setOf("completed", "delivered", "cancelled", "canceled")) {
                            break
                        }
                    }
                } catch (_: Exception) {
                }
                delay(3000)
            }
        }
    }

    /**
     * Combines a three-second poll with two socket events; each path refetches the order. The poll
     * stops after its first assigned status, but the socket handlers stay attached until
     * `stopOrderPolling`, so `onRiderAssigned` can be called more than once.
     */
    fun pollOrderStatus(orderId: String, onRiderAssigned: (Order) -> Unit) {
        pollCancel = false
        _createdOrderId.value = orderId
        viewModelScope.launch {
            while (!pollCancel) {
                try {
                    val response = apiService.getOrderById(orderId).await()
                    if (response.success && response.data != null) {
                        val order = response.data
                        if (isAssigned(order.status)) {
                            onRiderAssigned(order)
                            break
                        }
                    }
                } catch (_: Exception) {
                }
                delay(3000)
            }
        }
        try {
            val socket = SocketManager.getInstance()
            socket.on("rider_assigned") {
                if (pollCancel) return@on
                // Moves the socket callback into `viewModelScope`, which runs on the main thread,
                // so that the fetch and callback run there.
                viewModelScope.launch {
                    try {
                        val response = apiService.getOrderById(orderId).await()
                        if (response.success && response.data != null) {
                            // Unlike the other two paths, this one does not check the status
                            // before calling back.
                            onRiderAssigned(response.data)
                        }
                    } catch (_: Exception) {
                    }
                }
            }
            socket.on("order_status_update") {
                if (pollCancel) return@on
                viewModelScope.launch {
                    try {
                        val response = apiService.getOrderById(orderId).await()
                        if (response.success && response.data != null && isAssigned(response.data.status)) {
                            onRiderAssigned(response.data)
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Case-insensitive. "completed" counts as assigned, so an order already finished when first
     * polled still triggers `onRiderAssigned`.
     */
    private fun isAssigned(status: String?): Boolean {
        val s = status?.lowercase().orEmpty()
        return s in setOf(
            "rider_assigned", "accepted", "picked_up", "in_progress", "collecting",
            "delivering", "completed", "on_the_way"
        )
    }

    /**
     * Every new draft starts with one pickup and one drop, each with a fresh random id.
     */
    private fun defaultStops(): List<CourierStopDraft> = listOf(
        CourierStopDraft(UUID.randomUUID().toString(), CourierStopType.PICKUP),
        CourierStopDraft(UUID.randomUUID().toString(), CourierStopType.DROP),
    )

    /**
     * Great-circle distance in kilometres on a sphere of mean Earth radius 6371 km. For example,
     * one degree of latitude along a meridian gives about 111.2 km.
     */
    private fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2) * sin(dLon / 2)
        return r * 2 * atan2(sqrt(a), sqrt(1 - a))
    }
}
