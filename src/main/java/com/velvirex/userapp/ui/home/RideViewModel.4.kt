package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.SavedLocation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RideViewModel(application: Application) : AndroidViewModel(application) {
    val apiService: ApiService = ApiClient.getApiService()

    private val userId: Int

    private val _savedLocations = MutableStateFlow<List<SavedLocation>>(emptyList())
    val savedLocations: StateFlow<List<SavedLocation>>

    private var pollJob: Job? = null
    private var searchJob: Job? = null
    private var routeJob: Job? = null
    private var riderPollJob: Job? = null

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

    fun settleTrip(reason: String, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            setSettling(true)
            setSettleMessage(null)
            try {
                ensureRideTrip()
                val lastTripId = getLastTripId()
                if (!lastTripId.isNullOrBlank()) {
                    val kmEst =
                        getTraveledKm().coerceAtLeast(0.5)
                    val endLat =
                        if (getRiderLat() != 0.0) getRiderLat() else getPickupLat()
                    val endLng =
                        if (getRiderLng() != 0.0) getRiderLng() else getPickupLng()
                    val vt =
                        getSelectedVehicle()?.vehicleType ?: "economy"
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
                        val km = (d["actual_distance_km"] as? Number)?.toDouble()
                        if (km != null) setTraveledKm(km)
                        setTripPhase("completed")
                        setMatchedOrderStatus("Completed")
                        setSettleMessage(
                            "Fare ৳${(getFinalFare() ?: 0.0).toInt()} for ~${
                                String.format("", getTraveledKm())
                            }"
                        )
                        clearActiveRideSession()
                        onDone(true)
                    } else {
                        setSettleMessage(r.message ?: "Settle failed")
                        onDone(false)
                    }
                    return@launch
                }
                // No trip id: settle locally with an estimated fare
                val kmEst = getTraveledKm().coerceAtLeast(0.5)
                val vt = getSelectedVehicle()?.vehicleType ?: "economy"
                setFinalFare(estimatedFare(vt, kmEst))
                setTripPhase("completed")
                setMatchedOrderStatus("Completed")
                setSettleMessage(
                    "Fare ৳${getFinalFare()!!.toInt()} for ~${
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
                setSettling(false)
            }
        }
    }

    /** Saves the active trip so it can be restored later. */
    fun persistActiveRideSession() {
        val oid = getCreatedOrderId() ?: return
        val cleanOid = oid.trim().trimStart(*charArrayOf())
        if (cleanOid.isBlank()) return
        ActiveRideSession.save(
            getApplication(),
            cleanOid,
            getTripPhase().orEmpty().ifBlank { "in_trip" },
            getMatchedRiderId(),
            getMatchedRiderName(),
            getMatchedRiderPhone()
        )
    }

    fun clearActiveRideSession() {
        ActiveRideSession.clear(getApplication())
    }

    /** Restores the active ride from the saved session, filling in only blank values. */
    fun restoreActiveRideFromSessionIfNeeded(orderIdArg: String? = null) {
        val ctx = getApplication<Application>()
        val oid = orderIdArg?.trim()?.trimStart(*charArrayOf())
            ?: ActiveRideSession.orderId(ctx)
            ?: getCreatedOrderId()
            ?: return
        if (getCreatedOrderId().isNullOrBlank()) setCreatedOrderId(oid)
        if (getMatchedRiderId().isNullOrBlank()) {
            setMatchedRiderId(ActiveRideSession.riderId(ctx))
        }
        if (getMatchedRiderName().isNullOrBlank()) {
            setMatchedRiderName(ActiveRideSession.riderName(ctx))
        }
        if (getMatchedRiderPhone().isNullOrBlank()) {
            setMatchedRiderPhone(ActiveRideSession.riderPhone(ctx))
        }
        val phase = ActiveRideSession.tripPhase(ctx).orEmpty().ifBlank { "in_trip" }
        if (getTripPhase() == "searching" || getTripPhase().isNullOrBlank()) setTripPhase(phase)
        setBookingStep(3)
        persistActiveRideSession()
        refreshMatchedRiderFromOrder(oid)
    }

    fun stopRiderLocationPolling() {
        riderPollJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        stopRiderLocationPolling()
        pollJob?.cancel()
        searchJob?.cancel()
        routeJob?.cancel()
    }
}
