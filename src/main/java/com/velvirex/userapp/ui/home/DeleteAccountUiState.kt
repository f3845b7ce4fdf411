package com.velvirex.userapp.ui.home

/**
 * Screen states for account deletion. Error carries the message text.
 */
sealed class DeleteAccountUiState {
    object Idle : DeleteAccountUiState()
    object Loading : DeleteAccountUiState()
    object Success : DeleteAccountUiState()
    data class Error(val message: String) : DeleteAccountUiState()
}
