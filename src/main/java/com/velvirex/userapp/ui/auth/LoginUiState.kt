/*
 * UI states of a login flow, with device OTP and linked-account verification steps between loading
 * and success or error.
 */
package com.velvirex.userapp.ui.auth

import com.velvirex.userapp.models.User

sealed class LoginUiState {
    object Idle : LoginUiState()
    object Loading : LoginUiState()

    object NeedsDeviceOtp : LoginUiState()

    /** Linked account needs an extra verification step via one of [methods]. */
    data class NeedsLinkVerification(
        val challengeId: String?,
        val message: String,
        val methods: List<String> = emptyList(),
        val maskedMobile: String? = null
    ) : LoginUiState()

    data class Success(val user: User) : LoginUiState()
    data class Error(val message: String) : LoginUiState()
}
