/*
 * Sealed set of PIN-reset UI states; only Error carries data, a display message.
 */
package com.velvirex.userapp.ui.auth

sealed class ResetPinUiState {
    object Idle : ResetPinUiState()
    object Loading : ResetPinUiState()
    object Success : ResetPinUiState()
    data class Error(val message: String) : ResetPinUiState()
}
