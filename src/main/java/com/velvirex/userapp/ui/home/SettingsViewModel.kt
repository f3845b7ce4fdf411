/*
 * Holds settings-screen state as StateFlows seeded from AuthRepository when the view model is
 * built. The flows are the user, the biometric flag and a one-off error message. Biometric changes
 * go through toggleBiometric, which writes the flow and the repository together so they stay in
 * sync.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.auth.BiometricHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val authRepository = AuthRepository(application)

    private val _user = MutableStateFlow(authRepository.getUser())
    val user: StateFlow<User?> = _user.asStateFlow()

    private val _isBiometricEnabled = MutableStateFlow(authRepository.isBiometricEnabled())
    val isBiometricEnabled: StateFlow<Boolean> = _isBiometricEnabled.asStateFlow()

    private val _biometricError = MutableStateFlow<String?>(null)
    val biometricError: StateFlow<String?> = _biometricError.asStateFlow()

    fun clearBiometricError() {
        _biometricError.value = null
    }

    /**
     * Re-reads both values from the repository; nothing else in this class updates _user.
     */
    fun refreshBiometricState() {
        _isBiometricEnabled.value = authRepository.isBiometricEnabled()
        _user.value = authRepository.getUser()
    }

    /**
     * Enabling needs device support and a stored PIN; if either check fails, the error is set and
     * the flag is forced false in both the flow and the repository.
     */
    fun toggleBiometric(enabled: Boolean) {
        if (enabled) {
            // Check if biometric authentication is available
            val availabilityError = BiometricHelper.availabilityMessage(getApplication<Application>())
            if (availabilityError != null) {
                _biometricError.value = availabilityError
                _isBiometricEnabled.value = false
                authRepository.setBiometricEnabled(false)
                return
            }

            // Check if the user has a PIN stored
            val storedPin = authRepository.getStoredPin()
            if (storedPin.isNullOrBlank()) {
                _biometricError.value = "Sign in with PIN once, then enable fingerprint."
                _isBiometricEnabled.value = false
                authRepository.setBiometricEnabled(false)
                return
            }
        }

        _biometricError.value = null
        _isBiometricEnabled.value = enabled
        authRepository.setBiometricEnabled(enabled)
        // Disabling also clears the stored PIN, so a later enable goes through the stored-PIN
        // check again.
        if (!enabled) {
            authRepository.clearStoredPin()
        }
    }

    /**
     * Only delegates to the repository; the flows here are not reset.
     */
    fun logout() {
        authRepository.logout()
    }
}
