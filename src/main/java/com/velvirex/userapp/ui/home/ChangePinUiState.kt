/*
 * The states a PIN change screen can be in, including an error message.
 */
package com.velvirex.userapp.ui.home

sealed class ChangePinUiState {
    object Idle : ChangePinUiState()
    object Loading : ChangePinUiState()
    object Success : ChangePinUiState()
    data class Error(val message: String) : ChangePinUiState()
}
