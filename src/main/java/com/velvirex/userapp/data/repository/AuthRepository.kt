/*
 * Keeps the signed-in user's session on the device and forwards account calls (login, OAuth, OTP,
 * PIN, account deletion, chat sends) to ApiClient.apiService, awaiting each reply. Session fields
 * live in the plain "app_prefs" store, while the access token and the biometric PIN go to an
 * encrypted store that falls back to that same plain store if it cannot be built. Constructing the
 * repository pushes any saved token into AuthTokenStore, and saveAccessToken and clearAccessToken
 * keep that store in step afterwards. logout wipes the plain store and the chat database, but it
 * reads saved phone, email, base URL, biometric flag and PIN first and writes them back
 * afterwards.
 */
package com.velvirex.userapp.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.AuthTokenStore
import com.velvirex.userapp.api.await
import com.velvirex.userapp.db.ChatDatabase
import com.velvirex.userapp.models.ApiResponse
import com.velvirex.userapp.models.LoginRequest
import com.velvirex.userapp.models.OAuthLoginRequest
import com.velvirex.userapp.models.OtpSendRequest
import com.velvirex.userapp.models.OtpVerifyRequest
import com.velvirex.userapp.models.PinResetRequest
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.GuestSession
import com.velvirex.userapp.utils.PhoneNumberUtils
import com.velvirex.userapp.utils.WalletManager
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds no cached session state of its own: every getter reads the preference files again, so
 * values written through another instance with the same context are seen at once.
 */
class AuthRepository(private val context: Context) {

    /**
     * Shared by name, so every instance reads and writes the same file; logout clears it entirely
     * with one call.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * Although lazy, it is first touched by the init block through getAccessToken, so the master
     * key and encrypted file are set up when the repository is constructed.
     */
    private val securePrefs: SharedPreferences by lazy { createSecurePrefs() }
    
    /**
     * Restores the saved token into AuthTokenStore so requests made after a process restart carry
     * it without a fresh login.
     */
    init {
        getAccessToken()?.let { token ->
            AuthTokenStore.setToken(token)
        }
    }

    /**
     * When building the master key or encrypted file throws, the plain prefs object is returned
     * instead, so access_token and stored_pin then share the plain file and logout's clear()
     * removes them too.
     */
    private fun createSecurePrefs(): SharedPreferences {
        return try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            EncryptedSharedPreferences.create(
                context,
                "secure_auth_prefs",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            Log.w("AuthRepository", "Encrypted prefs unavailable, using fallback", e)
            prefs
        }
    }

    /**
     * Only reads the flag that saveUserSession sets; it does not look at whether an access token
     * is stored.
     */
    fun isLoggedIn(): Boolean = prefs.getBoolean("is_logged_in", false)

    /**
     * The JvmName keeps this getter from clashing with the isLoggedIn() function, which would
     * otherwise compile to the same JVM method name.
     */
    val isLoggedIn: Boolean
        @JvmName("isLoggedInState") get() = isLoggedIn()
    
    suspend fun login(request: LoginRequest): ApiResponse<User> {
        return ApiClient.apiService.login(request).await()
    }

    suspend fun oauthLogin(request: OAuthLoginRequest): ApiResponse<User> {
        return ApiClient.apiService.oauthLogin(request).await()
    }

    suspend fun oauthStatus(): ApiResponse<Map<String, Any?>> {
        return ApiClient.apiService.oauthStatus().await()
    }

    /**
     * Null or blank pin and otp are left out of the body, so confirmLink("c1", pin = "", otp =
     * "123456") sends only challenge_id and otp.
     */
    suspend fun confirmLink(challengeId: String, pin: String? = null, otp: String? = null): ApiResponse<User> {
        val body = linkedMapOf<String, Any>("challenge_id" to challengeId)
        if (!pin.isNullOrBlank()) body["pin"] = pin
        if (!otp.isNullOrBlank()) body["otp"] = otp
        return ApiClient.apiService.confirmLink(body).await()
    }

    suspend fun sendLinkOtp(challengeId: String): ApiResponse<Map<String, Any?>> {
        return ApiClient.apiService.sendLinkOtp(mapOf("challenge_id" to challengeId)).await()
    }
    
    suspend fun signup(request: SignupRequest): ApiResponse<User> {
        return ApiClient.apiService.signup(request).await()
    }
    
    /**
     * The email is trimmed, and an email that is empty after trimming is not sent at all.
     */
    suspend fun sendOtp(request: OtpSendRequest): ApiResponse<Any> {
        val body = mutableMapOf<String, Any>(
            "account" to request.account,
            "channel" to request.channel,
            "purpose" to request.purpose
        )
        // Add email if present
        request.email?.trim()?.takeIf { it.isNotEmpty() }?.let { body["email"] = it }
        return ApiClient.apiService.sendOtp(body).await()
    }
    
    suspend fun verifyOtp(request: OtpVerifyRequest): ApiResponse<Any> {
        return ApiClient.apiService.verifyOtp(request).await()
    }
    
    suspend fun resetPin(request: PinResetRequest): ApiResponse<Any> {
        return ApiClient.apiService.resetPin(request).await()
    }

    suspend fun setPin(userId: Int, pin: String): ApiResponse<User> {
        return ApiClient.apiService.setPin(mapOf("userId" to userId, "pin" to pin)).await()
    }

    suspend fun changePin(userId: Int, currentPin: String, newPin: String): ApiResponse<User> {
        return ApiClient.apiService.changePin(
            mapOf(
                "userId" to userId,
                "current_pin" to currentPin,
                "new_pin" to newPin,
            )
        ).await()
    }

    suspend fun verifyPin(userId: Int, pin: String): ApiResponse<Map<String, Any?>> {
        return ApiClient.apiService.verifyPin(mapOf("userId" to userId, "pin" to pin)).await()
    }

    suspend fun deleteAccount(userId: Int, pin: String, reason: String): ApiResponse<Unit> {
        return ApiClient.apiService.deleteAccount(
            mapOf(
                "userId" to userId,
                "pin" to pin,
                "reason" to reason,
            )
        ).await()
    }
    
    /**
     * Sends one chat message (type "shared_post", plus imageUrl when given) from [senderId] to
     * each receiver via POST messages. A rejected shared_post is retried once as plain text.
     * Succeeds with the number of chats reached when at least one send went through.
     */
    suspend fun sendChatMessages(
        senderId: Int,
        receiverIds: List<Int>,
        message: String,
        imageUrl: String?,
    ): Result<Int> {
        var sent = 0
        var lastError: Exception? = null
        for (receiverId in receiverIds) {
            try {
                val payload = mutableMapOf<String, Any>(
                    "senderId" to senderId,
                    "receiverId" to receiverId,
                    "message" to message,
                    "type" to "shared_post"
                )
                if (!imageUrl.isNullOrBlank()) payload["imageUrl"] = imageUrl
                // The text retry reuses the same map, so a given imageUrl is sent again with the
                // plain text message.
                var res = ApiClient.apiService.sendMessage(payload).await()
                if (!res.success) {
                    payload["type"] = "text"
                    res = ApiClient.apiService.sendMessage(payload).await()
                }
                // When both attempts fail, the server's message is preferred, then its error
                // field, then a generic text.
                if (res.success) sent++
                else lastError = Exception(res.message ?: res.error ?: "Failed to send post")
            } catch (e: Exception) {
                // An exception for one receiver is recorded and the loop carries on with the
                // remaining receivers.
                lastError = e
            }
        }
        // With three receivers and one success the result is success(1) and earlier errors are
        // dropped; an empty receiver list yields failure with the generic message.
        return if (sent > 0) Result.success(sent)
        else Result.failure(lastError ?: Exception("Failed to send post"))
    }

    // Store pending signup data for OTP verification
    fun savePendingSignup(request: SignupRequest) {
        // The request is stored as Gson JSON in plain prefs, so whatever SignupRequest holds is
        // kept unencrypted until clearPendingSignup or logout.
        prefs.edit().putString("pending_signup_json", gson.toJson(request)).apply()
    }
    
    fun getPendingSignup(): SignupRequest? {
        val json = prefs.getString("pending_signup_json", null) ?: return null
        return try {
            // Malformed JSON gives null instead of throwing, and the bad value stays stored until
            // it is cleared.
            gson.fromJson(json, SignupRequest::class.java)
        } catch (e: Exception) { null }
    }
    
    val pendingSignup: SignupRequest?
        @JvmName("pendingSignupState") get() = getPendingSignup()

    fun clearPendingSignup() {
        prefs.edit().remove("pending_signup_json").apply()
    }

    /**
     * The PIN may sit in either store, as legacy plaintext or encrypted, so both are cleared; a
     * failing encrypted store is ignored.
     */
    fun clearStoredPin() {
        prefs.edit().remove("stored_pin").apply()
        try {
            securePrefs.edit().remove("stored_pin").apply()
        } catch (e: Exception) {
            // ignore if secure prefs unavailable
        }
    }
    
    /**
     * All fields go into one editor and are applied together; putString with a null value removes
     * the key, so null fields erase earlier values instead of keeping them.
     */
    fun saveUserSession(user: User) {
        prefs.edit().apply {
            putInt("user_id", user.userId)
            putString("user_name", user.fullName)
            putString("user_email", user.email)
            putString("user_phone", user.phone)
            putString("user_image", user.profileImage)
            putString("user_type", user.userType)
            putString("kyc_status", user.kycStatus)
            putString("kyc_verified_at", user.kycVerifiedAt)
            putString("kyc_rejection_reason", user.rejectionReason)
            // True when either the server's verified flag is set or the status reads VERIFIED in
            // any letter case.
            putBoolean("kyc_verified", user.verified || user.kycStatus.equals("VERIFIED", ignoreCase = true))
            putBoolean("pin_set", user.pinSet == true)
            putBoolean("phone_verified", user.phoneVerified == true)
            putBoolean("oauth_placeholder_phone", user.oauthPlaceholderPhone == true)
            putBoolean("requires_phone_verification", user.requiresPhoneVerification())
            putString("public_user_id", user.publicUserId)
            // Missing numbers default to 1 for assurance and 0 for completion, the same defaults
            // getUser uses when reading.
            putInt("assurance_level", user.assuranceLevel ?: 1)
            putString("assurance_label", user.assuranceLabel)
            putInt("account_completion", user.accountCompletion ?: 0)
            putBoolean("email_verified", user.emailVerified == true)
            putBoolean("wallet_locked", user.walletLocked == true)
            putString("wallet_status", user.walletStatus)
            putString("next_required_step", user.nextRequiredStep)
            putString("google_phone_hint", user.googlePhoneHint)
            putBoolean("is_logged_in", true)
            apply()
        }
        // A blank or missing token leaves the stored one untouched, so a profile refresh without a
        // token does not log the user out.
        user.accessToken?.takeIf { it.isNotBlank() }?.let(::saveAccessToken)
        user.email?.takeIf { it.isNotBlank() }?.let(::saveEmail)
        // The phone becomes the saved account number only when it is verified and is not an OAuth
        // placeholder.
        if (user.oauthPlaceholderPhone != true && user.phoneVerified == true) {
            user.phone?.takeIf { it.isNotBlank() }?.let(::savePhone)
        }
    }

    /**
     * If the encrypted store throws, the token is written to plain prefs instead; AuthTokenStore
     * is updated either way.
     */
    fun saveAccessToken(token: String) {
        try {
            securePrefs.edit().putString("access_token", token).apply()
        } catch (_: Exception) {
            prefs.edit().putString("access_token", token).apply()
        }
        AuthTokenStore.setToken(token)
    }

    /**
     * A non-blank encrypted value wins; otherwise the plain-store value is returned, which can
     * itself be blank or null.
     */
    fun getAccessToken(): String? {
        return try {
            securePrefs.getString("access_token", null)
        } catch (_: Exception) {
            null
        }?.takeIf { it.isNotBlank() } ?: prefs.getString("access_token", null)
    }

    /**
     * The token may have been written to either store, so both are removed before the in-memory
     * token is dropped.
     */
    fun clearAccessToken() {
        try {
            securePrefs.edit().remove("access_token").apply()
        } catch (_: Exception) {
        }
        prefs.edit().remove("access_token").apply()
        AuthTokenStore.clear()
    }

    fun isPhoneVerificationRequired(): Boolean =
        isLoggedIn() && prefs.getBoolean("requires_phone_verification", false)

    /**
     * Null verifiedAt or reason leaves the stored values as they were.
     */
    fun updateKycStatus(status: String, verifiedAt: String? = null, reason: String? = null) {
        val verified = status.equals("VERIFIED", ignoreCase = true)
        prefs.edit().apply {
            putString("kyc_status", status)
            putBoolean("kyc_verified", verified)
            if (verifiedAt != null) putString("kyc_verified_at", verifiedAt)
            if (reason != null) putString("kyc_rejection_reason", reason)
            // Because remove comes after the put on the same editor, a VERIFIED status drops the
            // rejection reason even when one is passed in.
            if (verified) remove("kyc_rejection_reason")
            apply()
        }
    }
    
    /**
     * Rebuilds the user from prefs only while the logged-in flag is set, otherwise it returns
     * null.
     */
    fun getUser(): User? {
        if (!isLoggedIn()) return null
        val user = User(
            userId = prefs.getInt("user_id", 0),
            fullName = prefs.getString("user_name", null),
            phone = prefs.getString("user_phone", null),
            email = prefs.getString("user_email", null),
            profileImage = prefs.getString("user_image", null),
            userType = prefs.getString("user_type", null)
        )
        user.kycStatus = prefs.getString("kyc_status", "NOT_SUBMITTED") ?: "NOT_SUBMITTED"
        user.kycVerifiedAt = prefs.getString("kyc_verified_at", null)
        user.rejectionReason = prefs.getString("kyc_rejection_reason", null)
        user.verified = prefs.getBoolean("kyc_verified", false) || user.kycStatus.equals("VERIFIED", ignoreCase = true)
        // Left null when the key was never written, so callers can tell an unknown PIN state from
        // an explicit false.
        user.pinSet = if (prefs.contains("pin_set")) prefs.getBoolean("pin_set", false) else null
        user.phoneVerified = prefs.getBoolean("phone_verified", false)
        user.oauthPlaceholderPhone = prefs.getBoolean("oauth_placeholder_phone", false)
        user.requiresPhoneVerificationFlag = prefs.getBoolean("requires_phone_verification", false)
        user.publicUserId = prefs.getString("public_user_id", null)
        user.assuranceLevel = prefs.getInt("assurance_level", 1)
        user.assuranceLabel = prefs.getString("assurance_label", null)
        user.accountCompletion = prefs.getInt("account_completion", 0)
        user.emailVerified = prefs.getBoolean("email_verified", false)
        user.walletLocked = prefs.getBoolean("wallet_locked", false)
        user.walletStatus = prefs.getString("wallet_status", null)
        user.nextRequiredStep = prefs.getString("next_required_step", null)
        user.googlePhoneHint = prefs.getString("google_phone_hint", null)
        return user
    }

    fun getGooglePhoneHint(): String? =
        prefs.getString("google_phone_hint", null)?.takeIf { it.isNotBlank() }

    /**
     * Clears the placeholder and hint flags in one batch, then stores the phone again in
     * normalized form as the saved account number.
     */
    fun markPhoneVerified(phone: String) {
        prefs.edit().apply {
            putString("user_phone", phone)
            putBoolean("phone_verified", true)
            putBoolean("oauth_placeholder_phone", false)
            putBoolean("requires_phone_verification", false)
            remove("google_phone_hint")
            apply()
        }
        savePhone(phone)
    }
    
    fun getUserName(): String = prefs.getString("user_name", "User") ?: "User"
    val userName: String
        @JvmName("userNameState") get() = getUserName()
    /**
     * Normalizes the stored number and writes it back only when the normalized form differs and is
     * not empty; a number that normalizes to empty reads as "" but stays stored unchanged.
     */
    fun getSavedPhone(): String {
        // Safe fallback to empty string, normalize on read
        val saved = prefs.getString("saved_account_number", "") ?: ""
        if (saved.isBlank()) return ""
        val normalized = PhoneNumberUtils.formatBDPhoneNumber(saved)
        if (normalized.isEmpty()) return ""
        if (normalized != saved) {
            prefs.edit().putString("saved_account_number", normalized).apply()
        }
        return normalized
    }
    val savedPhone: String
        @JvmName("savedPhoneState") get() = getSavedPhone()
    fun getSavedEmail(): String = prefs.getString("saved_email", "") ?: ""
    // Reads the user id directly without building a full User object
    fun getCurrentUserId(): Int = prefs.getInt("user_id", 0)
    val currentUserId: Int
        @JvmName("currentUserIdState") get() = getCurrentUserId()

    /**
     * Fetches the signed-in user's profile (GET users/{userId}/profile) and saves it as the
     * session. Errors are thrown to the caller.
     */
    suspend fun refreshProfileOnResume() {
        // An id of 0 or below means no session was saved, so no request is made.
        val userId = getCurrentUserId()
        if (userId <= 0) return
        // The current time in milliseconds goes along as the second argument, so each call sends a
        // different value.
        val response = ApiClient.apiService.getUserProfile(userId, System.currentTimeMillis()).await()
        // A failed reply or one with no data leaves the stored session exactly as it was.
        if (response.success && response.data != null) {
            saveUserSession(response.data)
        }
    }
    
    fun savePhone(phone: String) {
        // Always normalize before saving
        val normalized = PhoneNumberUtils.formatBDPhoneNumber(phone)
        // Whatever the normalizer returns is stored, including an empty result.
        prefs.edit().putString("saved_account_number", normalized).apply()
    }
    fun saveEmail(email: String) {
        prefs.edit().putString("saved_email", email).apply()
    }
    fun saveProfileImage(filename: String) {
        // The same filename is written under both user_image, which getUser reads, and
        // profile_image.
        prefs.edit().putString("user_image", filename).putString("profile_image", filename).apply()
    }
    fun saveCoverImage(filename: String) {
        prefs.edit().putString("cover_image", filename).apply()
    }

    fun getCustomBaseUrl(): String? = prefs.getString("custom_base_url", null)
    fun clearCustomBaseUrl() {
        prefs.edit().remove("custom_base_url").apply()
    }
    /**
     * The sanitized URL is both stored and applied, so the live client matches what is read back
     * on the next launch.
     */
    fun saveCustomBaseUrl(url: String) {
        val normalized = ApiClient.sanitizeBaseUrlForDevice(url)
        prefs.edit().putString("custom_base_url", normalized).apply()
        ApiClient.updateBaseUrl(normalized)
    }
    /**
     * Applies the persisted endpoint to ApiClient, falling back to the default
     * URL on real devices when the saved host is not publicly reachable.
     */
    fun applySavedBaseUrl() {
        val saved = getCustomBaseUrl()
        val isEmulatorEnv = ApiClient.isEmulator()
        if (!saved.isNullOrBlank()) {
            // Both host checks apply only off the emulator; clearing the saved URL makes later
            // launches use the default as well.
            if (!isEmulatorEnv && (ApiClient.isUnreachableOnPhysicalDevice(saved) || ApiClient.isPrivateLanHost(saved))) {
                Log.w("AuthRepository", "Real device detected with non-public API URL '$saved'. Migrating to default.")
                clearCustomBaseUrl()
                ApiClient.updateBaseUrl(ApiClient.BASE_URL)
            } else {
                ApiClient.updateBaseUrl(saved)
            }
        } else {
            // With nothing saved the client is reset to BASE_URL, undoing any URL applied earlier
            // in the process.
            ApiClient.updateBaseUrl(ApiClient.BASE_URL)
        }
    }
    
    // Biometric settings
    fun isBiometricEnabled(): Boolean = prefs.getBoolean("biometric_enabled", false)
    /**
     * Both OTP channels count as enabled until a false value is stored.
     */
    fun isSmsOtpEnabled(): Boolean = prefs.getBoolean("sms_otp_enabled", true)
    fun isEmailOtpEnabled(): Boolean = prefs.getBoolean("email_otp_enabled", true)
    fun getSignupRequirement(): String = prefs.getString("signup_requirement", "MOBILE") ?: "MOBILE"
    
    fun setBiometricEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("biometric_enabled", enabled).apply()
    }

    // Securely store PIN for biometric login
    fun saveStoredPin(pin: String) {
        // Always migrate any existing plaintext value out
        val oldPin = prefs.getString("stored_pin", null)
        if (!oldPin.isNullOrBlank()) {
            prefs.edit().remove("stored_pin").apply()
        }
        securePrefs.edit().putString("stored_pin", pin).apply()
    }

    /**
     * Reading a plaintext PIN moves it into the encrypted store and deletes the plaintext copy, so
     * this getter can write.
     */
    fun getStoredPin(): String? {
        // Prefer secure storage
        val securePin = securePrefs.getString("stored_pin", null)
        if (!securePin.isNullOrBlank()) return securePin
        // Fallback to legacy plaintext storage
        val legacyPin = prefs.getString("stored_pin", null)
        if (!legacyPin.isNullOrBlank()) {
            // Migrate to secure storage and remove plaintext copy
            saveStoredPin(legacyPin)
            return legacyPin
        }
        return null
    }

    /**
     * The order matters here: every preserved value must be read before prefs.clear(), and
     * getStoredPin may migrate a plaintext PIN during that read.
     */
    fun logout() {
        // Values that survive logout
        val preservedPhone = getSavedPhone()
        val preservedEmail = getSavedEmail()
        val preservedBaseUrl = getCustomBaseUrl()
        val preserveBiometric = isBiometricEnabled()
        val preservedPin = getStoredPin()

        // Runs before the clear so the encrypted token and AuthTokenStore are emptied too, not
        // just the plain file.
        clearAccessToken()
        // Removes the logged-in flag and every session field; when the encrypted store fell back
        // to plain prefs, this also removes the token and PIN.
        prefs.edit().clear().apply()
        try {
            WalletManager.getInstance(context).clearVirtualCardCache()
        } catch (_: Exception) {
        }
        
        // Clear Offline Chat Database
        CoroutineScope(Dispatchers.IO).launch {
            ChatDatabase.getInstance(context).clearAllTables()
        }
        // Written back even when empty, so an account without a saved phone stores the
        // normalizer's result for an empty string.
        savePhone(preservedPhone)
        saveEmail(preservedEmail)
        if (preservedBaseUrl != null) {
            // saveCustomBaseUrl also reapplies the URL to ApiClient after the clear.
            saveCustomBaseUrl(preservedBaseUrl)
        }
        // The biometric choice survives only together with a PIN; without one biometric is forced
        // off and any leftover PIN entries are removed.
        if (!preservedPin.isNullOrBlank()) {
            // Persist PIN again so biometric login keeps its chosen state after logout.
            saveStoredPin(preservedPin)
            setBiometricEnabled(preserveBiometric)
        } else {
            // If no pin exists, ensure biometric remains off and no leftover pin data
            setBiometricEnabled(false)
            clearStoredPin()
        }
        // The guest session is cleared last, after the signed-in data and the preserved values are
        // handled.
        GuestSession.clear(context)
    }
}
