/*
 * Holds the new and confirmation PIN fields as StateFlows and submits a PIN reset for an account
 * and OTP through AuthRepository. The change handlers filter input so that each field holds at
 * most 5 digits. resetPin checks length, match and OTP presence synchronously, then launches a
 * coroutine in viewModelScope. That coroutine sends a PinResetRequest built from the account, the
 * OTP and the new PIN. The uiState flow moves to Loading, then to Success or Error, depending on
 * the response's success flag or on a thrown exception.
 */
package com.velvirex.userapp.ui.auth

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.PinResetRequest

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ResetPinViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AuthRepository(application)

    private val _newPin = MutableStateFlow("")
    val newPin: StateFlow<String> = _newPin.asStateFlow()

    private val _confirmPin = MutableStateFlow("")
    val confirmPin: StateFlow<String> = _confirmPin.asStateFlow()

    private val _uiState = MutableStateFlow<ResetPinUiState>(ResetPinUiState.Idle)
    val uiState: StateFlow<ResetPinUiState> = _uiState.asStateFlow()

    fun onNewPinChange(value: String) {
        // An edit that would go past 5 characters or add a non-digit is ignored, so the field
        // keeps its old value; e.g. with "12" held, the input "12a" leaves "12".
        if (value.length <= 5 && value.all { it.isDigit() }) {
            _newPin.value = value
        }
    }

    fun onConfirmPinChange(value: String) {
        // The same filter as the new PIN, so both fields hold only digit strings of length 0 to 5.
        if (value.length <= 5 && value.all { it.isDigit() }) {
            _confirmPin.value = value
        }
    }

    fun resetPin(account: String, otp: String) {
        // Because the change handlers filter input, a length of 5 here means exactly five digits.
        if (_newPin.value.length != 5) {
            _uiState.value = ResetPinUiState.Error("PIN must be exactly 5 digits")
            return
        }
        // This check runs after the length check, so a short PIN reports the length error, not a
        // mismatch.
        if (_newPin.value != _confirmPin.value) {
            _uiState.value = ResetPinUiState.Error("PINs do not match")
            return
        }
        if (otp.isBlank()) {
            _uiState.value = ResetPinUiState.Error("OTP missing. Please request a new code.")
            return
        }
        viewModelScope.launch {
            _uiState.value = ResetPinUiState.Loading
            try {
                val response = repository.resetPin(
                    PinResetRequest(
                        account,
                        otp,
                        _newPin.value,
                    )
                )
                // Only the success flag decides the outcome; no session or stored PIN is written
                // here.
                if (response.success) {
                    _uiState.value = ResetPinUiState.Success
                } else {
                    _uiState.value = ResetPinUiState.Error(
                        response.message ?: response.error ?: "Failed to reset PIN"
                    )
                }
            } catch (e: Exception) {
                // Any exception from the request becomes an Error whose message comes from
                // friendlyOtpError.
                _uiState.value = ResetPinUiState.Error(friendlyOtpError(e))
            }
        }
    }
}
