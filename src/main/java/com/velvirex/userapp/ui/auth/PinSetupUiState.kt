/*
 * Sealed set of PIN-setup UI states; Success carries the PIN string and Error a display message.
 */
package com.velvirex.userapp.ui.auth

sealed class PinSetupUiState {
    object Idle : PinSetupUiState()
    object Loading : PinSetupUiState()
    data class Success(val pin: String) : PinSetupUiState()
    data class Error(val message: String) : PinSetupUiState()
}
