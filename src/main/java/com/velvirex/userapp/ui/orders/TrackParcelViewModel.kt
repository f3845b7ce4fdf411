/*
 * Holds the state of a parcel tracking screen as read-only flows. The UI writes the typed number
 * with onNumberChange, and search publishes Found, NotFound or Idle to uiState. search tries the
 * courier endpoint first and falls back to the order timeline endpoint. Each Found result restarts
 * rider polling, which writes riderLocation every five seconds. requestReturn works only on a
 * Found state and reruns search when it succeeds, while actionMessage carries one-off text until
 * clearActionMessage resets it.
 */
package com.velvirex.userapp.ui.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.RiderLocation
import com.velvirex.userapp.models.TimelineEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Looks up a parcel by tracking number, polls its rider's location and requests returns. */

class TrackParcelViewModel : ViewModel() {

    private val apiService = com.velvirex.userapp.api.ApiClient.getApiService()

    private val _trackingNumber = MutableStateFlow("")
    private val _uiState = MutableStateFlow<TrackUiState>(TrackUiState.Idle)
    private val _riderLocation = MutableStateFlow<RiderLocation?>(null)
    private val _shareUrl = MutableStateFlow<String?>(null)
    private val _actionMessage = MutableStateFlow<String?>(null)

    val trackingNumber: StateFlow<String> = _trackingNumber.asStateFlow()
    val uiState: StateFlow<TrackUiState> = _uiState.asStateFlow()
    val riderLocation: StateFlow<RiderLocation?> = _riderLocation.asStateFlow()
    val shareUrl: StateFlow<String?> = _shareUrl.asStateFlow()
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()
    /**
     * Holds at most one polling loop, which startRiderPolling cancels and replaces and onCleared
     * cancels.
     */
    private var riderPollJob: Job? = null

    fun onNumberChange(value: String) {
        _trackingNumber.value = value
    }

    fun clearActionMessage() {
        _actionMessage.value = null
    }

    /**
     * An explicit query takes precedence over the typed number, and empty input returns without a
     * request.
     */
    fun search(query: String? = null) {
        val raw = query ?: _trackingNumber.value
        if (raw.isEmpty()) return
        
        viewModelScope.launch {
            // A leading "#" is dropped, so "#A12" is looked up as "A12".
            val q = raw.removePrefix("#")
            // First attempt: Standard courier tracking endpoint
            try {
                val apiResponse = apiService.courierTrack(q).await()
                val data = apiResponse.data
                if (apiResponse.success && data != null) {
                    val timelineData = data["timeline"] as? List<*> ?: emptyList<Any>()
                    // The last entry is marked active and the earlier ones completed, so with
                    // three entries indices 0 and 1 are completed and 2 is active. Missing keys
                    // leave fields null.
                    val timeline = timelineData.mapIndexed { index, item ->
                        val map = item as Map<*, *>
                        TimelineEvent(
                            date = map["at"] as? String,
                            status = map["state"] as? String,
                            description = map["note"] as? String,
                            isCompleted = index < timelineData.size - 1,
                            isActive = index == timelineData.size - 1
                        )
                    }
                    // If the response carries no status, "In Progress" is used, which matches none
                    // of the polling keywords.
                    val status = data["status"] as? String ?: "In Progress"
                    
                    _shareUrl.value = data["share_url"] as? String
                    _uiState.value = TrackUiState.Found(id = q, status = status, timeline = timeline)
                    startRiderPolling(q, status)
                    // Returning here prevents the fallback from overwriting a successful courier
                    // result.
                    return@launch
                }
            } catch (e: Exception) {
                // Ignore and fallback
            }

            // Fallback: Try standard order timeline endpoint
            try {
                val apiResponse = apiService.getOrderTimeline(q).await()
                val timeline = apiResponse.data
                if (apiResponse.success && timeline != null && timeline.isNotEmpty()) {
                    // The status comes from the event the server marks active.
                    val activeEvent = timeline.find { it.isActive }
                    val status = activeEvent?.status ?: "In Progress"
                    
                    // This endpoint supplies no share link, so a link from an earlier search is
                    // cleared.
                    _shareUrl.value = null
                    _uiState.value = TrackUiState.Found(id = q, status = status, timeline = timeline)
                    startRiderPolling(q, status)
                } else {
                    _uiState.value = TrackUiState.NotFound
                }
            } catch (e: Exception) {
                // A failed request returns the screen to Idle rather than NotFound and shows a
                // readable error.
                _uiState.value = TrackUiState.Idle
                _actionMessage.value = com.velvirex.userapp.api.ApiClient.friendlyConnectError(e)
            }
        }
    }

    fun requestReturn(reason: String = "customer_return") {
        // Returns only apply to the parcel currently shown, identified by its looked-up id.
        val status = _uiState.value as? TrackUiState.Found ?: return
        viewModelScope.launch {
            try {
                val apiResponse = apiService.courierReturn(status.id, mapOf("reason" to reason)).await()
                _actionMessage.value = if (apiResponse.success) "Return requested" else (apiResponse.message ?: "Return failed")
                if (apiResponse.success) {
                    // Rerunning the full lookup also recomputes the status and restarts or stops
                    // polling.
                    search(status.id) // Refresh data
                }
            } catch (e: Exception) {
                _actionMessage.value = com.velvirex.userapp.api.ApiClient.friendlyConnectError(e)
            }
        }
    }

    private fun startRiderPolling(orderId: String, orderStatus: String) {
        riderPollJob?.cancel()
        // The status is matched case-insensitively by substring, so "On the way" starts polling.
        val active = orderStatus.contains("rider", true) || 
                     orderStatus.contains("way", true) || 
                     orderStatus.contains("transit", true) || 
                     orderStatus.contains("assigned", true)
                     
        // The previous job is already cancelled, so an inactive status leaves no polling, while
        // the last riderLocation stays in place.
        if (!active) return
        
        riderPollJob = viewModelScope.launch {
            while (true) {
                try {
                    val apiResponse = apiService.getRiderLocation(orderId).await()
                    if (apiResponse.success) {
                        _riderLocation.value = apiResponse.data
                    }
                } catch (e: Exception) {
                    // Silent polling failure
                }
                // The loop waits 5000 ms between requests, and cancellation ends it at this point.
                delay(5000)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        riderPollJob?.cancel()
    }
}
