package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.LocationSearchResult
import com.velvirex.userapp.models.SavedLocation
import com.velvirex.userapp.models.Vehicle
import kotlin.Pair
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Booking and trip state for the home screen, kept as Compose state so readers recompose on
 * change. Lists are exposed read-only through the getters below.
 */
class RideViewModel(application: Application) : AndroidViewModel(application) {

    internal val apiService: ApiService = ApiClient.getApiService()

    private val pickupAddress = mutableStateOf("")
    private val dropAddress = mutableStateOf("")
    private val selectedVehicle = mutableStateOf<Vehicle?>(null)
    private val quotedDistanceKm = mutableStateOf<Double?>(null)
    private val routeDurationMin = mutableStateOf<Double?>(null)
    private val serviceName = mutableStateOf("general")
    private val locationHint = mutableStateOf<String?>(null)
    private val savedLocations: StateFlow<List<SavedLocation>>
    private val eligibleVehicles: StateFlow<List<Vehicle>>
    private val routePoints: StateFlow<List<Pair<Double, Double>>>
    private val locationSearchResults: StateFlow<List<LocationSearchResult>>
    private val locationSearchQuery = mutableStateOf("")
    private val locationSearchError = mutableStateOf<String?>(null)

    private val createdOrderId = mutableStateOf<String?>(null)
    private val matchedRiderName = mutableStateOf<String?>(null)
    private val matchedRiderId = mutableStateOf<String?>(null)
    private val matchedRiderPhone = mutableStateOf<String?>(null)
    private val matchedRiderVehicle = mutableStateOf<String?>(null)
    private val matchedRiderImage = mutableStateOf<String?>(null)
    private val matchedOrderStatus = mutableStateOf("On the way")

    private val searchError = mutableStateOf<String?>(null)
    private val quoteFareTotal = mutableStateOf<Double?>(null)

    private val quoteEtaMinutes = mutableStateOf<Int?>(null)
    private val quoteSurgeLabel = mutableStateOf<String?>(null)
    private val safetyShareUrl = mutableStateOf<String?>(null)
    private val safetyShareToken = mutableStateOf<String?>(null)
    private val lastTripId = mutableStateOf<String?>(null)
    private val finalFare = mutableStateOf<Double?>(null)
    private val settlePreviewFare = mutableStateOf<Double?>(null)
    private val tripPhase = mutableStateOf("searching")
    private val settleMessage = mutableStateOf<String?>(null)

    /**
     * The one polling job; cancelSearching and resetBooking cancel it, and a null job is skipped.
     */
    private var pollJob: Job? = null

    /**
     * Fire-and-forget. A null or blank id does nothing, and failures are swallowed so the current
     * rider fields stay as they were.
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
     * Defaults to the current created order. A null or blank id returns false without any request.
     */
    suspend fun refreshMatchedRiderFromOrderAwait(orderId: String? = createdOrderId.value): Boolean {
        val oid = orderId?.takeIf { it.isNotBlank() } ?: return false
        try {
            applyOrderRiderSnapshot(oid)
        } catch (_: Exception) {
            return false
        }
        // A snapshot that loads is not enough. True only when the rider can be reached by dial URI
        // or by a positive chat id, and any failure while resolving those counts as false.
        return try {
            resolvedRiderDialUri() != null || resolvedRiderChatId() > 0
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Searching is switched off and polling cancelled before the step and error reset. The order
     * id is read before clearActiveRideSession runs.
     */
    fun cancelSearching() {
        setSearching(false)
        pollJob?.cancel()
        stopRiderLocationPolling()
        val orderId = createdOrderId.value
        setBookingStep(0)
        searchError.value = null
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
     * Returns to step 0. The rating 5.0, "On the way" and "searching" match the values the fields
     * start with, so a reset booking looks like a fresh one.
     */
    fun resetBooking() {
        setBookingStep(0)
        selectedVehicle.value = null
        setSearching(false)
        createdOrderId.value = null
        matchedRiderName.value = null
        matchedRiderId.value = null
        matchedRiderPhone.value = null
        setMatchedRiderRating(5.0)
        matchedRiderVehicle.value = null
        matchedRiderImage.value = null
        matchedOrderStatus.value = "On the way"
        searchError.value = null
        quotedDistanceKm.value = null
        locationHint.value = null
        tripPhase.value = "searching"
        clearActiveRideSession()
        pollJob?.cancel()
        stopRiderLocationPolling()
    }

    fun setPickupAddress(value: String) {
        pickupAddress.value = value
    }

    fun setDropAddress(value: String) {
        dropAddress.value = value
    }

    fun setSelectedVehicle(value: Vehicle?) {
        selectedVehicle.value = value
    }

    fun setQuotedDistanceKm(value: Double?) {
        quotedDistanceKm.value = value
    }

    fun setRouteDurationMin(value: Double?) {
        routeDurationMin.value = value
    }

    fun setServiceName(value: String) {
        serviceName.value = value
    }

    fun setLocationHint(value: String?) {
        locationHint.value = value
    }

    fun setLocationSearchQuery(value: String) {
        locationSearchQuery.value = value
    }

    fun setLocationSearchError(value: String?) {
        locationSearchError.value = value
    }

    fun setCreatedOrderId(value: String?) {
        createdOrderId.value = value
    }

    fun setMatchedRiderName(value: String?) {
        matchedRiderName.value = value
    }

    fun setMatchedRiderId(value: String?) {
        matchedRiderId.value = value
    }

    fun setMatchedRiderPhone(value: String?) {
        matchedRiderPhone.value = value
    }

    fun setMatchedRiderVehicle(value: String?) {
        matchedRiderVehicle.value = value
    }

    fun setMatchedRiderImage(value: String?) {
        matchedRiderImage.value = value
    }

    fun setMatchedOrderStatus(value: String) {
        matchedOrderStatus.value = value
    }

    fun setSearchError(value: String?) {
        searchError.value = value
    }

    fun setQuoteFareTotal(value: Double?) {
        quoteFareTotal.value = value
    }

    fun setQuoteEtaMinutes(value: Int?) {
        quoteEtaMinutes.value = value
    }

    fun setQuoteSurgeLabel(value: String?) {
        quoteSurgeLabel.value = value
    }

    fun setSafetyShareUrl(value: String?) {
        safetyShareUrl.value = value
    }

    fun setSafetyShareToken(value: String?) {
        safetyShareToken.value = value
    }

    fun setLastTripId(value: String?) {
        lastTripId.value = value
    }

    fun setFinalFare(value: Double?) {
        finalFare.value = value
    }

    fun setSettlePreviewFare(value: Double?) {
        settlePreviewFare.value = value
    }

    fun setTripPhase(value: String) {
        tripPhase.value = value
    }

    fun setSettleMessage(value: String?) {
        settleMessage.value = value
    }

    fun getEligibleVehicles(): StateFlow<List<Vehicle>> = eligibleVehicles

    fun getLocationSearchResults(): StateFlow<List<LocationSearchResult>> = locationSearchResults

    fun getRoutePoints(): StateFlow<List<Pair<Double, Double>>> = routePoints

    fun getSavedLocations(): StateFlow<List<SavedLocation>> = savedLocations

    /**
     * Both ranges are closed, so points on the box edge count as inside. For example, 23.8, 90.4
     * passes, while a latitude of 27.0 fails whatever the longitude.
     */
    companion object {
        // Rough latitude/longitude bounding box of Bangladesh.
        fun isInBangladesh(lat: Double, lng: Double): Boolean =
            lat in 20.5..26.8 && lng in 88.0..92.7
    }
}
