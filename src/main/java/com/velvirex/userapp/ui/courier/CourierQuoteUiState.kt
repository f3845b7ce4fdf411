/*
 * Represents the four screen states of one quote request: nothing asked yet, waiting for a reply,
 * a priced fee breakdown with zones, or a failure message.
 */
package com.velvirex.userapp.ui.courier

/** UI state for a parcel courier fee quote. */
sealed class CourierQuoteUiState {
    object Idle : CourierQuoteUiState()
    object Loading : CourierQuoteUiState()
    data class Ready(
        val total: Double,
        val currency: String,
        val base: Double,
        val distanceFee: Double,
        val weightFee: Double,
        val codFee: Double,
        val pickupZone: String,
        val dropZone: String,
    ) : CourierQuoteUiState()

    data class Error(val message: String) : CourierQuoteUiState()
}
