/*
 * Sealed set of phone-verification UI states; OtpSent carries a phone string and Error carries a
 * message.
 */
package com.velvirex.userapp.ui.auth

sealed class PhoneVerifyUiState {
    data object Idle : PhoneVerifyUiState()
    data object Loading : PhoneVerifyUiState()
    data class OtpSent(val phone: String) : PhoneVerifyUiState()
    data object Success : PhoneVerifyUiState()
    data class Error(val message: String) : PhoneVerifyUiState()
}
