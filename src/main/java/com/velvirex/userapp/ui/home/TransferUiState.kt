package com.velvirex.userapp.ui.home

sealed class TransferUiState {
    object Idle : TransferUiState()
    object Loading : TransferUiState()
    /**
     * Nullable fields let success be reported without a balance or id.
     */
    data class Success(val newBalance: Double?, val transactionId: Any?) : TransferUiState()
    data class Error(val message: String) : TransferUiState()
}
