/*
 * Sends a phone-binding OTP by SMS and reports progress through a state flow. sendOtp first checks
 * the input locally, then sets Loading and calls the API in viewModelScope, ending in OtpSent or
 * Error; the request carries the current user id from AuthRepository.
 */
package com.velvirex.userapp.ui.auth

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PhoneVerificationViewModel(application: Application) : AndroidViewModel(application) {

    private val api: ApiService = ApiClient.getApiService()
    private val authRepository = AuthRepository(application)

    private val _uiState = MutableStateFlow<PhoneVerifyUiState>(PhoneVerifyUiState.Idle)
    /**
     * Read-only view of _uiState; only this view model changes the state.
     */
    val uiState: StateFlow<PhoneVerifyUiState> = _uiState.asStateFlow()

    fun sendOtp(phone: String) {
        val clean = phone.trim()
        // Only the trimmed length is checked: "  98765 " becomes "98765", five characters, so
        // Error is set and no request is made.
        if (clean.length < 10) {
            _uiState.value = PhoneVerifyUiState.Error("Enter a valid mobile number")
            return
        }
        // Loading is published before the coroutine starts.
        _uiState.value = PhoneVerifyUiState.Loading
        viewModelScope.launch {
            try {
                val response = api.sendOtp(
                    mapOf(
                        "account" to clean,
                        "channel" to "sms",
                        "purpose" to "bind_phone",
                        "userId" to authRepository.getCurrentUserId()
                    )
                ).await()
                // On success the trimmed number is kept in OtpSent; otherwise the server message
                // is shown, or a fallback text when it is null.
                if (response.success) {
                    _uiState.value = PhoneVerifyUiState.OtpSent(clean)
                } else {
                    _uiState.value = PhoneVerifyUiState.Error(response.message ?: "Failed to send OTP")
                }
            } catch (e: Exception) {
                // Any exception from the call or await becomes Error, using its message when
                // present.
                _uiState.value = PhoneVerifyUiState.Error(e.message ?: "Failed to send OTP")
            }
        }
    }
}
