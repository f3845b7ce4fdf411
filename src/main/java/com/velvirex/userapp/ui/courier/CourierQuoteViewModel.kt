/*
 * Requests a parcel courier fee quote and publishes the result as a CourierQuoteUiState through a
 * state flow. Each fetchQuote call launches a coroutine that first sets Loading and then posts the
 * request body. A successful reply's nested fees, breakdown and zone maps are turned into Ready.
 * An unsuccessful reply or a thrown exception sets Error.
 */
package com.velvirex.userapp.ui.courier

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class CourierQuoteViewModel : ViewModel() {

    private val _state = MutableStateFlow<CourierQuoteUiState>(CourierQuoteUiState.Idle)
    /**
     * This is a read-only view of _state for the UI, and it stays Idle until the first fetchQuote
     * call.
     */
    val state: StateFlow<CourierQuoteUiState> = _state

    fun fetchQuote(
        pickupCity: String,
        dropCity: String,
        distanceKm: Double,
        weightKg: Double,
        codAmount: Double = 0.0,
    ) {
        // Overlapping calls are not cancelled, so whichever reply arrives last sets the final
        // state.
        viewModelScope.launch {
            _state.value = CourierQuoteUiState.Loading
            try {
                val body = mapOf(
                    "pickup_city" to pickupCity.trim(),
                    "drop_city" to dropCity.trim(),
                    "distance_km" to distanceKm,
                    "weight_kg" to weightKg,
                    "cod_amount" to codAmount,
                    "delivery_type" to "parcel",
                )
                val resp = ApiClient.apiService.courierQuote(body).await()
                if (resp.success && resp.data != null) {
                    // The Suppress annotation on the class covers this unchecked cast. Each nested
                    // value below uses a safe cast, so a missing or mistyped key gives an empty
                    // map, zero or the entered city rather than an exception.
                    val data = resp.data as Map<String, Any?>
                    val fees = data["fees"] as? Map<String, Any?> ?: emptyMap()
                    val breakdown = fees["breakdown"] as? Map<String, Any?> ?: emptyMap()
                    val zone = data["zone"] as? Map<String, Any?> ?: emptyMap()
                    // Casting to Number accepts either an integer or a decimal from the parser, so
                    // a total of 120 becomes 120.0.
                    val total = (fees["total"] as? Number)?.toDouble() ?: 0.0
                    _state.value = CourierQuoteUiState.Ready(
                        total = total,
                        currency = fees["currency"] as? String ?: "BDT",
                        base = (breakdown["base"] as? Number)?.toDouble() ?: 0.0,
                        distanceFee = (breakdown["distance_fee"] as? Number)?.toDouble() ?: 0.0,
                        weightFee = (breakdown["weight_fee"] as? Number)?.toDouble() ?: 0.0,
                        codFee = (breakdown["cod_fee"] as? Number)?.toDouble() ?: 0.0,
                        pickupZone = zone["pickup_zone"] as? String ?: pickupCity,
                        dropZone = zone["drop_zone"] as? String ?: dropCity,
                    )
                } else {
                    _state.value = CourierQuoteUiState.Error(
                        resp.message ?: "Quote failed (check zone coverage)"
                    )
                }
            } catch (e: Exception) {
                // Any exception thrown by the request or the casts ends here, and
                // ApiClient.friendlyConnectError provides the message shown to the user.
                _state.value = CourierQuoteUiState.Error(ApiClient.friendlyConnectError(e))
            }
        }
    }
}
