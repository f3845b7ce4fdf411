/*
 * Checks a PIN change request on the device, then sends it through AuthRepository in a coroutine
 * and reports progress as ChangePinUiState through a StateFlow. The user id is read from
 * preferences once, when the view model is built. After a Success or Error is handled, resetState
 * should be called, because StateFlow drops a value equal to the current one.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.velvirex.userapp.data.repository.AuthRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChangePinViewModel(application: Application) : AndroidViewModel(application) {

    private val authRepository = AuthRepository(application)
    /**
     * When no id is stored, 0 is returned, and the session check below treats 0 as signed out.
     */
    private val userId = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("user_id", 0)

    private val _uiState = MutableStateFlow<ChangePinUiState>(ChangePinUiState.Idle)
    val uiState: StateFlow<ChangePinUiState> = _uiState.asStateFlow()

    fun changePin(currentPin: String, newPin: String, confirmPin: String) {
        // The first failing branch sets the error, so "12a45" reports the current-PIN error even
        // if the new PINs also differ.
        when {
            // all() is true for an empty string, so the length check is what rejects "".
            !currentPin.all { it.isDigit() } || currentPin.length != 5 -> {
                _uiState.value = ChangePinUiState.Error("Enter your current 5-digit PIN")
            }
            !newPin.all { it.isDigit() } || newPin.length != 5 -> {
                _uiState.value = ChangePinUiState.Error("New PIN must be 5 digits")
            }
            newPin != confirmPin -> {
                _uiState.value = ChangePinUiState.Error("New PINs do not match")
            }
            currentPin == newPin -> {
                _uiState.value = ChangePinUiState.Error("New PIN must be different")
            }
            userId == 0 -> {
                _uiState.value = ChangePinUiState.Error("Session expired. Please sign in again.")
            }
            else -> {
                viewModelScope.launch {
                    _uiState.value = ChangePinUiState.Loading
                    try {
                        val response = authRepository.changePin(userId, currentPin, newPin)
                        if (response.success) {
                            // The stored PIN is replaced only when biometrics are enabled.
                            if (authRepository.isBiometricEnabled()) {
                                authRepository.saveStoredPin(newPin)
                            }
                            _uiState.value = ChangePinUiState.Success
                        } else {
                            _uiState.value = ChangePinUiState.Error(
                                response.message ?: "Failed to change PIN"
                            )
                        }
                    } catch (e: Exception) {
                        _uiState.value = ChangePinUiState.Error(e.message ?: "Network error")
                    }
                }
            }
        }
    }

    /**
     * Going back to Idle lets the same Error or Success be emitted again later.
     */
    fun resetState() { _uiState.value = ChangePinUiState.Idle }
}
