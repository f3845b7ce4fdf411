/*
 * Closed set of OTP flow states: idle, loading, a signed-in user, a verified forgot-password
 * account with its code, or an error message.
 */
package com.velvirex.userapp.ui.auth

import com.velvirex.userapp.models.User

sealed class OTPUiState {
    object Idle : OTPUiState()
    object Loading : OTPUiState()
    data class Success(val user: User) : OTPUiState()
    /** Forgot-password OTP verified. */
    data class ForgotVerified(val account: String, val otp: String) : OTPUiState()
    data class Error(val message: String) : OTPUiState()
}
