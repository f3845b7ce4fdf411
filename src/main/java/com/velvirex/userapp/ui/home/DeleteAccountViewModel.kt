/*
 * Runs account deletion for the signed-in user and exposes progress as a state flow. The user id
 * is read once at construction. deleteAccount checks input locally, then calls the repository in
 * viewModelScope, moving the state through Loading to Success or Error. resetState returns it to
 * Idle.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DeleteAccountViewModel(application: Application) : AndroidViewModel(application) {

    private val authRepository = AuthRepository(application)
    /**
     * Read once when the view model is built, with 0 as the missing-key default, so a later
     * sign-in does not change this value.
     */
    private val userId: Int = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        .getInt("user_id", 0)

    private val _uiState = MutableStateFlow<DeleteAccountUiState>(DeleteAccountUiState.Idle)
    val uiState: StateFlow<DeleteAccountUiState> = _uiState.asStateFlow()

    fun deleteAccount(pin: String, reason: String) {
        // Fails before any network call: "1234a" and "123456" are rejected, while "04512" passes.
        if (pin.length != 5 || !pin.all { it.isDigit() }) {
            _uiState.value = DeleteAccountUiState.Error("Enter your 5-digit PIN to confirm")
            return
        }
        if (userId == 0) {
            _uiState.value = DeleteAccountUiState.Error("Session expired. Please sign in again.")
            return
        }
        viewModelScope.launch {
            _uiState.value = DeleteAccountUiState.Loading
            try {
                val response = authRepository.deleteAccount(userId, pin, reason)
                if (response.success) {
                    // Logout runs only after the server reports success, so a failed delete keeps
                    // the session.
                    authRepository.logout()
                    _uiState.value = DeleteAccountUiState.Success
                } else {
                    _uiState.value = DeleteAccountUiState.Error(
                        response.message ?: "Failed to delete account"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = DeleteAccountUiState.Error(e.message ?: "Network error")
            }
        }
    }

    fun resetState() {
        _uiState.value = DeleteAccountUiState.Idle
    }
}
