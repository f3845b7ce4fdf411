/*
 * States of the forgot-PIN screen, where CodeSent carries the account, channel and destination to
 * show once a code has gone out.
 */
package com.velvirex.userapp.ui.auth

sealed class ForgotPinUiState {
    object Idle : ForgotPinUiState()
    object Loading : ForgotPinUiState()
    data class CodeSent(
        val account: String,
        val channel: String,
        val destination: String
    ) : ForgotPinUiState()

    data class Error(val message: String) : ForgotPinUiState()
}
