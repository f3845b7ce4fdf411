/*
 * Holds the edit-profile screen's state as StateFlows: the cached user, four busy flags and a
 * one-shot action message. Every operation reads the user id from shared preferences and returns
 * at once when it is zero or less. Construction starts a profile load. Saves go through the API
 * service, while avatar and cover uploads go through SocialRepository and then patch only the
 * image field of the cached user. Each operation raises its own busy flag before its call and
 * lowers it in finally.
 */
package com.velvirex.userapp.ui.home

import android.app.Application
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.ApiService
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.models.UpdateProfileRequest
import com.velvirex.userapp.models.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EditProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs: SharedPreferences = application.getSharedPreferences("app_prefs", Application.MODE_PRIVATE)
    private val api: ApiService = ApiClient.getApiService()
    private val socialRepo = SocialRepository()

    private val _user = MutableStateFlow<User?>(null)
    val user: StateFlow<User?> = _user.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private val _isSaving = MutableStateFlow(false)
    val isSaving = _isSaving.asStateFlow()

    private val _isUploadingAvatar = MutableStateFlow(false)
    val isUploadingAvatar = _isUploadingAvatar.asStateFlow()

    private val _isUploadingCover = MutableStateFlow(false)
    val isUploadingCover = _isUploadingCover.asStateFlow()

    private val _actionMessage = MutableStateFlow<String?>(null)
    val actionMessage = _actionMessage.asStateFlow()

    /**
     * A null user or null kycStatus gives false, since the nullable equals returns false when the
     * receiver is null. "verified" in any case gives true.
     */
    val isKycVerified: Boolean get() = _user.value?.kycStatus.equals("VERIFIED", ignoreCase = true)

    init {
        loadProfile()
    }

    /**
     * Read fresh on every access, so a change to the stored id takes effect on the next call. A
     * missing key yields 0.
     */
    val userId: Int get() = prefs.getInt("user_id", 0)

    fun loadProfile() {
        if (userId <= 0) return
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // The current time in milliseconds goes with every request. An unsuccessful
                // response leaves the cached user as it was.
                api.getUserProfile(userId, System.currentTimeMillis()).await()
                    .let { if (it.success) _user.value = it.data }
            } catch (e: Exception) {
                // Load failures are ignored; the current profile stays as it is.
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun saveProfile(
        gender: String?,
        motherTongue: String?,
        profileFor: String?,
        bio: String?
    ) {
        if (userId <= 0) return
        viewModelScope.launch {
            _isSaving.value = true
            try {
                // Blank fields are sent as null, so a bio of "   " and a null bio produce the same
                // request.
                val response = api.updateProfile(
                    UpdateProfileRequest(
                        userId = userId,
                        profileFor = profileFor?.takeIf { it.isNotBlank() },
                        gender = gender?.takeIf { it.isNotBlank() },
                        motherTongue = motherTongue?.takeIf { it.isNotBlank() },
                        bio = bio?.takeIf { it.isNotBlank() }
                    )
                ).await()
                if (response.success) {
                    // A successful response with no data keeps the previous user rather than
                    // clearing it.
                    _user.value = response.data ?: _user.value
                    _actionMessage.value = "Profile saved"
                } else {
                    // Falls back to fixed text when the server sends no message.
                    _actionMessage.value = response.message ?: "Could not save profile"
                }
            } catch (e: Exception) {
                _actionMessage.value = e.message ?: "Could not save profile"
            } finally {
                _isSaving.value = false
            }
        }
    }

    fun uploadAvatar(uri: Uri) {
        if (userId <= 0) return
        viewModelScope.launch {
            _isUploadingAvatar.value = true
            try {
                // The repository returns a Result. Exceptions thrown instead of returned still
                // pass through finally, so the flag is cleared. If no user is cached yet, copy is
                // skipped and the user stays null.
                socialRepo.uploadAndSaveProfileImage(getApplication(), userId, uri)
                    .onSuccess { savedUrl ->
                        _user.value = _user.value?.copy(profileImage = savedUrl)
                        _actionMessage.value = "Profile photo updated"
                    }
                    .onFailure { _actionMessage.value = it.message }
            } finally {
                _isUploadingAvatar.value = false
            }
        }
    }

    fun uploadCover(uri: Uri) {
        if (userId <= 0) return
        viewModelScope.launch {
            _isUploadingCover.value = true
            try {
                // Mirrors uploadAvatar but patches coverImage and uses its own flag, so both
                // uploads can run at once.
                socialRepo.uploadAndSaveCoverImage(getApplication(), userId, uri)
                    .onSuccess { savedUrl ->
                        _user.value = _user.value?.copy(coverImage = savedUrl)
                        _actionMessage.value = "Cover photo updated"
                    }
                    .onFailure { _actionMessage.value = it.message }
            } finally {
                _isUploadingCover.value = false
            }
        }
    }

    /**
     * StateFlow drops an assignment equal to its current value, so the UI must clear the message
     * after showing it, or the same text set again would not be emitted.
     */
    fun clearActionMessage() {
        _actionMessage.value = null
    }
}
