/*
 * Takes a 5-character PIN and either completes a pending signup with it or sets it for the current
 * user through AuthRepository, publishing progress as a StateFlow of PinSetupUiState. submitPin
 * checks the length synchronously, then launches a coroutine in viewModelScope that moves the
 * state to Loading and then to Success or Error. On a successful response with data, the session
 * is saved, the pending signup is cleared and the PIN is stored locally, in that order, before
 * Success is published.
 */
package com.velvirex.userapp.ui.auth

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.data.repository.AuthRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PinSetupViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AuthRepository(application)

    private val _uiState = MutableStateFlow<PinSetupUiState>(PinSetupUiState.Idle)
    val uiState: StateFlow<PinSetupUiState> = _uiState.asStateFlow()

    fun submitPin(pin: String) {
        // A wrong length is rejected before any coroutine starts, so it never passes through
        // Loading.
        if (pin.length != 5) {
            _uiState.value = PinSetupUiState.Error("PIN must be exactly 5 digits")
            return
        }
        viewModelScope.launch {
            _uiState.value = PinSetupUiState.Loading
            try {
                // A pending signup is completed with the PIN; otherwise the PIN is set for the signed-in user.
                val apiResponse = when (val pendingSignup = repository.getPendingSignup()) {
                    null -> {
                        val userId = repository.getCurrentUserId()
                        // A non-positive id counts as no signed-in user; returning from launch
                        // leaves this Error as the final state instead of Loading.
                        if (userId <= 0) {
                            _uiState.value = PinSetupUiState.Error(
                                "Account session missing. Please sign in again.",
                            )
                            return@launch
                        }
                        repository.setPin(userId, pin)
                    }
                    else -> repository.signup(pendingSignup.copy(pin = pin))
                }
                // Both checks are needed because the session is saved from data; a response with
                // success true but null data goes to the Error branch.
                if (apiResponse.success && apiResponse.data != null) {
                    repository.saveUserSession(apiResponse.data)
                    repository.clearPendingSignup()
                    repository.saveStoredPin(pin)
                    _uiState.value = PinSetupUiState.Success(pin)
                } else {
                    _uiState.value = PinSetupUiState.Error(
                        apiResponse.message ?: apiResponse.error ?: "Could not save PIN",
                    )
                }
            } catch (e: Exception) {
                // Any exception thrown by the repository calls becomes an Error whose text comes
                // from ApiClient.friendlyConnectError.
                _uiState.value = PinSetupUiState.Error(ApiClient.friendlyConnectError(e))
            }
        }
    }
}
