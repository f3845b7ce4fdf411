/*
 * Runs a forgot-PIN screen that collects account digits, an email and a delivery channel in state
 * flows through the change handlers. sendOtp checks those inputs and the repository's per-channel
 * switches, then asks the repository to send a "forgot_pin" code. The outcome is published on
 * uiState as Loading and then CodeSent or Error. The screen calls consumeSuccess after handling
 * CodeSent to return to Idle, and changing the channel clears any shown error.
 */
package com.velvirex.userapp.ui.auth

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.OtpSendRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ForgotPinViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AuthRepository(application)

    private val _account = MutableStateFlow("")
    val account: StateFlow<String> = _account.asStateFlow()

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email.asStateFlow()

    private val _channel = MutableStateFlow("sms")
    val channel: StateFlow<String> = _channel.asStateFlow()

    private val _uiState = MutableStateFlow<ForgotPinUiState>(ForgotPinUiState.Idle)
    val uiState: StateFlow<ForgotPinUiState> = _uiState.asStateFlow()

    fun onAccountChange(value: String) {
        // A bad edit is rejected whole, not trimmed, so pasting "0123-456" keeps the previous
        // account; an empty string passes.
        if (value.length <= 11 && value.all { it.isDigit() }) {
            _account.value = value
        }
    }

    fun onEmailChange(value: String) {
        // Same reject-whole rule: over 120 characters or any newline leaves the stored email
        // unchanged.
        if (value.length <= 120 && !value.contains('\n')) {
            _email.value = value
        }
    }

    fun onChannelChange(value: String) {
        _channel.value = value
        // Only Error is reset; Loading and CodeSent stay as they are.
        if (_uiState.value is ForgotPinUiState.Error) {
            _uiState.value = ForgotPinUiState.Idle
        }
    }

    fun consumeSuccess() {
        _uiState.value = ForgotPinUiState.Idle
    }

    fun sendOtp() {
        // Every channel value other than "email" takes the account-number path.
        val isEmail = _channel.value == "email"
        val emailInput = _email.value.trim()
        val input = when {
            !isEmail -> _account.value
            _account.value.length >= 11 -> _account.value
            emailInput.isNotBlank() -> emailInput
            else -> _account.value
        }

        // Each failed check sets Error and returns before any network call.
        if (!isEmail && input.length < 11) {
            _uiState.value = ForgotPinUiState.Error("Please enter a valid account number")
            return
        }
        if (isEmail && !isValidEmail(emailInput)) {
            _uiState.value = ForgotPinUiState.Error("Please enter the email linked to this account")
            return
        }
        if (isEmail && !repository.isEmailOtpEnabled()) {
            _uiState.value = ForgotPinUiState.Error("Email OTP is currently disabled by admin. Try SMS or contact support.")
            return
        }
        // The SMS switch is consulted only for "sms" and "whatsapp"; another non-email channel
        // skips both switches.
        if (!isEmail && (_channel.value == "sms" || _channel.value == "whatsapp") && !repository.isSmsOtpEnabled()) {
            _uiState.value = ForgotPinUiState.Error("SMS/WhatsApp OTP is currently disabled by admin. Try email or contact support.")
            return
        }

        viewModelScope.launch {
            _uiState.value = ForgotPinUiState.Loading
            // The email is sent as a reset field only on the email channel, and is also what the
            // user is told the code went to.
            val destination = if (isEmail) emailInput else input
            val emailForReset = if (isEmail) emailInput else null
            try {
                val response = repository.sendOtp(
                    OtpSendRequest(
                        account = input,
                        channel = _channel.value,
                        purpose = "forgot_pin",
                        email = emailForReset
                    )
                )
                if (response.success) {
                    // A non-blank resolved_account from the server replaces input in CodeSent, for
                    // example when input was an email.
                    val resolvedAccount = extractResolvedAccount(response.data)
                    _uiState.value = ForgotPinUiState.CodeSent(
                        account = resolvedAccount ?: input,
                        channel = _channel.value,
                        destination = destination
                    )
                } else {
                    // Falls back from message to error to a fixed text.
                    _uiState.value = ForgotPinUiState.Error(
                        response.message ?: response.error ?: "Failed to send OTP"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = ForgotPinUiState.Error(friendlyOtpError(e))
            }
        }
    }

    private fun extractResolvedAccount(data: Any?): String? {
        // Non-map data, or a missing or blank value, gives null.
        val map = data as? Map<*, *> ?: return null
        return map["resolved_account"]?.toString()?.takeIf { it.isNotBlank() }
    }

    companion object {
        fun isValidEmail(value: String): Boolean {
            val e = value.trim()
            return e.length >= 5 && e.contains("@") && e.substringAfter("@").contains(".")
        }
    }
}
