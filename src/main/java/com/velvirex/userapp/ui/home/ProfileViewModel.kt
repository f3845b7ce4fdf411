/*
 * Keeps the signed-in user's profile as observable state for the home screen, along with loading
 * flags and a single pending message for the UI. The user id is read from the "app_prefs" shared
 * preferences on every call, so a user who is not signed in gets no profile and an avatar upload
 * is refused. Construction starts the first load at once. A successful avatar upload patches the
 * cached user, then triggers a fresh load so the server copy replaces it.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = application.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    private val socialRepo = SocialRepository()

    private val _user = MutableStateFlow<User?>(null)
    val user: StateFlow<User?> = _user.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _isUploadingAvatar = MutableStateFlow(false)
    val isUploadingAvatar: StateFlow<Boolean> = _isUploadingAvatar.asStateFlow()

    private val _actionMessage = MutableStateFlow<String?>(null)
    val actionMessage: StateFlow<String?> = _actionMessage.asStateFlow()

    init {
        Log.d("ProfileDebug", "ProfileViewModel initialized")
        loadProfile()
    }

    fun loadProfile() {
        // Zero is the fallback when no id is stored, so it is treated as signed out.
        val userId = prefs.getInt("user_id", 0)
        Log.d("ProfileDebug", "Loading profile for userId: $userId")
        if (userId == 0) {
            Log.w("ProfileDebug", "UserId is 0, skipping load")
            return
        }

        // Loading runs in its own coroutine, so callers such as uploadAvatar return before the new
        // profile arrives.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // A new timestamp is sent with each request, so no two calls share the same
                // arguments.
                val response = ApiClient.apiService.getUserProfile(userId, System.currentTimeMillis()).await()
                // On a failed response or exception, the previous user value stays in place.
                if (response.success && response.data != null) {
                    _user.value = response.data
                    Log.d("ProfileDebug", "Profile loaded successfully: ${response.data!!.fullName}")
                } else {
                    Log.e("ProfileDebug", "Server returned failure: ${response.message}")
                }
            } catch (e: Exception) {
                Log.e("ProfileDebug", "Exception during profile load: ${e.message}", e)
            } finally {
                // This runs after success, failure or exception, so the spinner never stays on.
                _isLoading.value = false
            }
        }
    }

    fun uploadAvatar(uri: Uri) {
        val userId = prefs.getInt("user_id", 0)
        if (userId == 0) {
            _actionMessage.value = "Not signed in"
            return
        }
        viewModelScope.launch {
            _isUploadingAvatar.value = true
            try {
                val path = socialRepo.uploadAndSaveProfileImage(getApplication(), userId, uri)
                // On success, the path is saved under two preference keys, and copy updates the
                // image only if a user is already loaded.
                path.fold(
                    onSuccess = { imagePath ->
                        prefs.edit()
                            .putString("user_image", imagePath)
                            .putString("profile_image", imagePath)
                            .apply()
                        _user.value = _user.value?.copy(
                            profileImage = imagePath,
                        )
                        loadProfile()
                        _actionMessage.value = "Profile photo updated"
                    },
                    onFailure = {
                        _actionMessage.value = it.message ?: "Failed to upload photo"
                    },
                )
            } finally {
                // Placed in finally so the upload flag is cleared on every exit path.
                _isUploadingAvatar.value = false
            }
        }
    }

    /**
     * The UI calls this after showing a message so it is not shown again.
     */
    fun clearActionMessage() {
        _actionMessage.value = null
    }
}
