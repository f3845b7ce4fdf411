/*
 * Drives the login screen: it holds phone, email and PIN input plus one LoginUiState flow that the
 * UI observes, and turns each user action into AuthRepository calls. PIN login checks input
 * against the server's signup requirement, then sends a LoginRequest carrying device security
 * fields. If a custom base URL is unreachable, it retries once against the default URL. Google and
 * Facebook sign-in get a token from AuthManager and pass through completeOAuth, which can end in
 * NeedsLinkVerification; that challenge id is later used by confirmLinkVerification and
 * sendLinkOtp. Biometric login replays the saved phone, email and stored PIN through the same
 * login path.
 */
package com.velvirex.userapp.ui.auth

import android.app.Activity
import android.app.Application
import android.util.Log
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.LoginRequest
import com.velvirex.userapp.models.OAuthLoginRequest
import com.velvirex.userapp.models.OtpSendRequest
import com.velvirex.userapp.security.DeviceSecurityReporter
import com.velvirex.userapp.utils.AuthManager
import com.velvirex.userapp.utils.DebugSessionLog
import com.velvirex.userapp.utils.PhoneNumberUtils
import com.velvirex.userapp.utils.SocialAuthException
import java.net.ConnectException
import java.net.NetworkInterface
import java.net.SocketTimeoutException
import java.util.Collections
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The Application from AndroidViewModel is used to build the repository, each AuthManager and the
 * device security fields.
 */
class LoginViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = AuthRepository(application)

    /**
     * Seeded from the repository so the last entered phone reappears; onPhoneChange writes every
     * edit back, as onEmailChange does for email.
     */
    private val _phone = MutableStateFlow(repository.getSavedPhone())
    val phone: StateFlow<String> = _phone.asStateFlow()
    private val _email = MutableStateFlow(repository.getSavedEmail())
    val email: StateFlow<String> = _email.asStateFlow()

    /**
     * The PIN stays in memory only until a successful login persists it with saveStoredPin.
     */
    private val _pin = MutableStateFlow("")
    val pin: StateFlow<String> = _pin.asStateFlow()

    /**
     * Each network action sets Loading and ends in Success, Error or NeedsLinkVerification; failed
     * input checks go straight to Error without passing through Loading.
     */
    private val _uiState = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    private val _isBiometricEnabled = MutableStateFlow(repository.isBiometricEnabled())
    val isBiometricEnabled: StateFlow<Boolean> = _isBiometricEnabled.asStateFlow()

    /**
     * True when a non-blank PIN is stored; it is set after a successful PIN login and re-read by
     * refreshBiometricFlag.
     */
    private val _hasStoredPin = MutableStateFlow(!repository.getStoredPin().isNullOrBlank())
    val hasStoredPin: StateFlow<Boolean> = _hasStoredPin.asStateFlow()

    // Google/Facebook Login Logic (OAuth)
    // We expose which social login methods are enabled
    private val _googleOAuthEnabled = MutableStateFlow(true)
    /**
     * Google starts enabled and Facebook starts disabled until refreshOAuthStatus finishes; only a
     * server reply can turn Facebook on.
     */
    val googleOAuthEnabled: StateFlow<Boolean> = _googleOAuthEnabled.asStateFlow()
    private val _facebookOAuthEnabled = MutableStateFlow(false)
    val facebookOAuthEnabled: StateFlow<Boolean> = _facebookOAuthEnabled.asStateFlow()

    /**
     * Holds the masked OTP destination after sendDeviceOtp succeeds; null means no hint is shown,
     * and login success or a device-check block resets it.
     */
    private val _deviceOtpHint = MutableStateFlow<String?>(null)
    val deviceOtpHint: StateFlow<String?> = _deviceOtpHint.asStateFlow()

    /**
     * The saved base URL is applied before any request, so later ApiClient calls use it;
     * refreshOAuthStatus only launches a coroutine, so its failures are caught inside that
     * coroutine and not by this catch.
     */
    init {
        try {
            repository.applySavedBaseUrl()
            val currentBase = ApiClient.currentBaseUrl
            Log.d("LoginViewModel", "API base URL: $currentBase host=${ApiClient.baseUrlHost()} emulator=${ApiClient.isEmulator()}")
            refreshOAuthStatus()
            // #region agent log
            DebugSessionLog.log(
                "E",
                "LoginViewModel.kt:init",
                "api base",
                mapOf("base" to currentBase, "emulator" to ApiClient.isEmulator())
            )
            // #endregion
        } catch (e: Exception) {
            Log.e("LoginViewModel", "Failed to apply custom URL", e)
        }
    }

    /**
     * Non-digits are removed before formatting, and the result is cut to 11 characters, the same
     * length login requires for a valid number. For example, "017-1234-5678" becomes "01712345678"
     * before PhoneNumberUtils sees it.
     */
    fun onPhoneChange(newPhone: String) {
        val raw = newPhone.filter { it.isDigit() }
        val trimmed = PhoneNumberUtils.formatBDPhoneNumber(raw).take(11)
        _phone.value = trimmed
        repository.savePhone(trimmed)
    }

    fun onEmailChange(newEmail: String) {
        _email.value = newEmail
        repository.saveEmail(newEmail)
    }

    /**
     * Input longer than 5 characters is ignored, not truncated: pasting six digits leaves the
     * previous PIN in place, so login's length check can only fail on fewer than 5.
     */
    fun onPinChange(newPin: String) {
        if (newPin.length <= 5) _pin.value = newPin
    }

    /**
     * This only persists the URL; it takes effect when applySavedBaseUrl runs, in init or in
     * login's connection-failure retry.
     */
    fun updateServerUrl(url: String) {
        repository.saveCustomBaseUrl(url)
    }

    fun getServerUrl(): String = ApiClient.currentBaseUrl

    /**
     * The shown code runs no biometric prompt itself. It needs the setting on, a stored PIN and at
     * least one saved identifier. It then overwrites the input flows and calls login(), so the
     * normal validation also applies to the replayed values.
     */
    fun loginWithBiometric() {
        if (!repository.isBiometricEnabled()) {
            _uiState.value = LoginUiState.Error("Enable Biometric Login in Settings")
            return
        }
        val storedPin = repository.getStoredPin()
        val savedPhone = repository.getSavedPhone()
        val savedEmail = repository.getSavedEmail()
        repository.getSignupRequirement()
        if (storedPin != null && (savedPhone.isNotEmpty() || savedEmail.isNotEmpty())) {
            // #region agent log
            DebugSessionLog.log(
                "D",
                "LoginViewModel.kt:loginWithBiometric",
                "biometric replay pin",
                mapOf("pinLen" to storedPin.length, "hasPhone" to savedPhone.isNotEmpty(), "hasEmail" to savedEmail.isNotEmpty())
            )
            // #endregion
            _phone.value = savedPhone
            _email.value = savedEmail
            _pin.value = storedPin
            // Under an ONLY_EMAIL requirement with only a saved phone, this replay fails with the
            // email validation error.
            login()
        } else {
            // #region agent log
            DebugSessionLog.log(
                "D",
                "LoginViewModel.kt:loginWithBiometric",
                "biometric missing stored credentials",
                mapOf("hasPin" to (storedPin != null), "hasPhone" to savedPhone.isNotEmpty(), "hasEmail" to savedEmail.isNotEmpty())
            )
            // #endregion
            _uiState.value = LoginUiState.Error("Please login manually once to enable biometric")
        }
    }

    /**
     * Persists the flag and mirrors it into the flow, so observers update without calling
     * refreshBiometricFlag.
     */
    fun enableBiometricAfterSuccess() {
        repository.setBiometricEnabled(true)
        _isBiometricEnabled.value = true
    }

    /**
     * Re-reads both values from storage, for cases where settings were changed outside this
     * ViewModel.
     */
    fun refreshBiometricFlag() {
        _isBiometricEnabled.value = repository.isBiometricEnabled()
        _hasStoredPin.value = !repository.getStoredPin().isNullOrBlank()
    }

    /**
     * Reads storage directly rather than the flow, so the result is current even if the flow has
     * not been refreshed.
     */
    fun hasStoredPin(): Boolean = !repository.getStoredPin().isNullOrBlank()

    fun showError(message: String) {
        _uiState.value = LoginUiState.Error(message)
    }

    /**
     * Limits the custom-URL fallback to one retry: it becomes true on the retry and is reset only
     * by a successful login, so a second connection failure shows the error instead of looping.
     */
    private var retriedAfterClearingCustomUrl = false
    /**
     * Kept outside uiState so the link challenge survives when the state moves on to Loading or
     * Error.
     */
    private var pendingLinkChallengeId: String? = null

    /**
     * deviceOtp is forwarded as device_otp. The identifier rules depend on the requirement.
     * ONLY_EMAIL or EMAIL needs a valid email. ONLY_MOBILE or MOBILE needs at least 11 phone
     * characters. BOTH needs both, and any other value accepts either one.
     */
    fun login(deviceOtp: String? = null) {
        val currentPhone = _phone.value
        val currentEmail = _email.value
        Log.d("LoginViewModel", "Login button clicked. Phone: $currentPhone, Email: $currentEmail")

        // Validation based on the signup requirement
        val signupReq = repository.getSignupRequirement()
        val isOnlyEmail = signupReq == "ONLY_EMAIL"
        val isOnlyMobile = signupReq == "ONLY_MOBILE"
        val isEmail = signupReq == "EMAIL"
        val isMobile = signupReq == "MOBILE"

        if (isOnlyEmail || isEmail) {
            if (_email.value.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(_email.value).matches()) {
                _uiState.value = LoginUiState.Error("Please enter a valid email address")
                return
            }
        } else if (isOnlyMobile || isMobile) {
            if (_phone.value.length < 11) {
                _uiState.value = LoginUiState.Error("Please enter a valid mobile number")
                return
            }
        } else {
            // Default / Both / Unknown
            val isEmailValid = _email.value.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(_email.value).matches()
            val isPhoneValid = _phone.value.length >= 11

            // With BOTH, a valid email and a 10-character phone, isPhoneValid is false, so this
            // error is shown.
            if (signupReq == "BOTH") {
                if (!isEmailValid || !isPhoneValid) {
                    _uiState.value = LoginUiState.Error("Both Email and Phone are required")
                    return
                }
            } else {
                // Otherwise either a valid email or a valid phone is enough
                if (!isEmailValid && !isPhoneValid) {
                    _uiState.value = LoginUiState.Error("Please enter Email or Phone Number")
                    return
                }
            }
        }

        // The PIN is checked after the identifier, so identifier errors take precedence.
        if (_pin.value.length < 5) {
            _uiState.value = LoginUiState.Error("Please enter a 5-digit PIN")
            return
        }

        // Loading is set inside the coroutine, after validation, so rejected input never shows a
        // spinner.
        viewModelScope.launch {
            _uiState.value = LoginUiState.Loading
            try {
                val context = getApplication<Application>()
                val ipAddress = getDeviceIPAddress()
                val security = DeviceSecurityReporter.buildSecurityFields(context)

                Log.d(
                    "LoginViewModel",
                    "Attempting login. Phone: ${_phone.value}, Email: ${_email.value} on device: ${security["device_id"]}"
                )

                // Empty phone or email becomes null, so only entered identifiers reach the server.
                // Safe casts on the security map turn a missing key or a wrong type into null
                // instead of throwing.
                val request = LoginRequest(
                    phone = if (_phone.value.isNotEmpty()) _phone.value else null,
                    email = if (_email.value.isNotEmpty()) _email.value else null,
                    pin = _pin.value,
                    device_name = security["device_name"] as? String,
                    ip_address = ipAddress,
                    device_id = security["device_id"] as? String,
                    device_otp = deviceOtp,
                    device_model = security["device_model"] as? String,
                    os = security["os"] as? String,
                    os_version = security["os_version"] as? String,
                    app_version = security["app_version"] as? String,
                    app_version_code = security["app_version_code"] as? Int,
                    timezone = security["timezone"] as? String,
                    root_detected = security["root_detected"] as? Boolean,
                    emulator_detected = security["emulator_detected"] as? Boolean
                )
                val response = repository.login(request)
                // #region agent log
                DebugSessionLog.log(
                    "B",
                    "LoginViewModel.kt:login",
                    "login response",
                    mapOf(
                        "success" to response.success,
                        "hasPhone" to !request.phone.isNullOrBlank(),
                        "hasEmail" to !request.email.isNullOrBlank(),
                        "pinLen" to _pin.value.length,
                        "msg" to (response.message ?: response.error.orEmpty())
                    )
                )
                // #endregion

                if (response.success && response.data != null) {
                    Log.d("LoginViewModel", "Login successful for user ID: ${response.data.userId}")
                    // Saving the PIN here is what later makes biometric replay possible; the phone
                    // flow is then reloaded from the repository.
                    repository.saveUserSession(response.data)
                    repository.saveStoredPin(_pin.value)
                    _hasStoredPin.value = true
                    _phone.value = repository.getSavedPhone()
                    _deviceOtpHint.value = null
                    retriedAfterClearingCustomUrl = false
                    _uiState.value = LoginUiState.Success(response.data)
                } else if (response.requiresDeviceOtp == true) {
                    // A device-check response is shown as a plain Error with the server message,
                    // and any OTP hint is cleared.
                    _deviceOtpHint.value = null
                    _uiState.value = LoginUiState.Error(
                        response.message ?: "Login blocked by device check. Contact support if this continues."
                    )
                } else {
                    // The server message is preferred over the error field, with a fixed fallback
                    // when both are null.
                    val errorMsg = response.message ?: response.error ?: "Login failed"
                    Log.w("LoginViewModel", "Login failed: $errorMsg")
                    _uiState.value = LoginUiState.Error(errorMsg)
                }
            } catch (e: Exception) {
                Log.e("LoginViewModel", "Login Exception", e)
                ApiClient.currentBaseUrl
                // A connection failure is recognised by exception type or by case-insensitive
                // substrings in the message, because some clients wrap these errors in other
                // exception types.
                val connectionFailure = e is ConnectException ||
                    e is SocketTimeoutException ||
                    e.message?.contains("Failed to connect", true) == true ||
                    e.message?.contains("Connection refused", true) == true
                // The retry happens only when a custom URL is saved. It clears that URL, reapplies
                // the saved-URL logic so the default is used, and calls login() again, which
                // re-validates and launches a new coroutine.
                if (connectionFailure && !retriedAfterClearingCustomUrl) {
                    val savedUrl = repository.getCustomBaseUrl()
                    if (!savedUrl.isNullOrBlank()) {
                        retriedAfterClearingCustomUrl = true
                        Log.w("LoginViewModel", "Clearing unreachable custom_base_url and retrying default")
                        repository.clearCustomBaseUrl()
                        repository.applySavedBaseUrl()
                        login()
                        return@launch
                    }
                }
                // All other failures, and a second connection failure, are shown as ApiClient's
                // friendly text.
                _uiState.value = LoginUiState.Error(ApiClient.friendlyConnectError(e))
            }
        }
    }

    private fun getDeviceIPAddress(): String {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress
                        val isIPv4 = (sAddr?.indexOf(':') ?: -1) < 0
                        if (isIPv4) return sAddr ?: "Unknown"
                    }
                }
            }
        } catch (_: Exception) {}
        return "Unknown"
    }

    /**
     * Passes the requirement string straight through; login branches on the same value.
     */
    fun getSignupRequirement(): String = repository.getSignupRequirement()

    /**
     * Expects response.data to map provider names to maps holding "configured"; any other shape
     * counts as not configured. Google is on if the server or the local AuthManager reports it
     * configured. Facebook depends only on the server, and its app_id and client_token are applied
     * at runtime before use. On failure, Google falls back to local config and Facebook is turned
     * off.
     */
    fun refreshOAuthStatus() {
        viewModelScope.launch {
            try {
                val response = repository.oauthStatus()
                val methods = response.data
                val google = methods?.get("google") as? Map<*, *>
                val facebook = methods?.get("facebook") as? Map<*, *>
                // Enabled when the server reports Google as configured or it is configured locally.
                val googleFromServer = google?.get("configured") == true
                _googleOAuthEnabled.value = googleFromServer ||
                    AuthManager(getApplication()).isGoogleConfigured()
                // The check uses == true, so only a Boolean true enables Facebook; the string
                // "true" or a missing key does not.
                _facebookOAuthEnabled.value = facebook?.get("configured") == true
                if (_facebookOAuthEnabled.value) {
                    AuthManager(getApplication()).applyFacebookRuntimeConfig(
                        facebook?.get("app_id")?.toString(),
                        facebook?.get("client_token")?.toString()
                    )
                }
            } catch (e: Exception) {
                Log.w("LoginViewModel", "oauth/status failed; using local defaults", e)
                val auth = AuthManager(getApplication())
                _googleOAuthEnabled.value = auth.isGoogleConfigured()
                _facebookOAuthEnabled.value = false
            }
        }
    }

    /**
     * Shows Loading, gets the ID token and completes through completeOAuth. A SocialAuthException
     * message is shown as is, while other errors are mapped below.
     */
    fun loginWithGoogle(activity: Activity) {
        viewModelScope.launch {
            _uiState.value = LoginUiState.Loading
            try {
                val token = AuthManager(getApplication()).getGoogleIdToken(activity)
                completeOAuth("google", idToken = token)
            } catch (e: SocialAuthException) {
                // #region agent log
                DebugSessionLog.log(
                    "A",
                    "LoginViewModel.kt:loginWithGoogle",
                    "google client error",
                    mapOf("msg" to (e.message.orEmpty()))
                )
                // #endregion
                _uiState.value = LoginUiState.Error(e.message ?: "Google Sign-In failed")
            } catch (e: Exception) {
                Log.e("LoginViewModel", "Google Sign-In failed", e)
                // A SocketTimeoutException shows ApiClient's friendly connection text. An
                // IllegalStateException("x") shows "x", and a blank message falls back to the
                // fixed text.
                val msg = ApiClient.friendlyConnectError(e).takeIf {
                    e is ConnectException ||
                        e is SocketTimeoutException ||
                        e.message?.contains("Failed to connect", true) == true
                } ?: e.message?.takeIf { it.isNotBlank() } ?: "Google Sign-In failed"
                _uiState.value = LoginUiState.Error(msg)
            }
        }
    }

    /**
     * The flag is checked before Loading, so a disabled provider goes straight to Error. It may
     * still be false if refreshOAuthStatus has not finished.
     */
    fun loginWithFacebook(activity: Activity) {
        viewModelScope.launch {
            if (!_facebookOAuthEnabled.value) {
                _uiState.value = LoginUiState.Error(
                    "Facebook Login is not configured yet. / ফেসবুক লগইন এখনো কনফিগার করা নেই।"
                )
                return@launch
            }
            _uiState.value = LoginUiState.Loading
            try {
                val token = AuthManager(getApplication()).getFacebookAccessToken(activity)
                completeOAuth("facebook", accessToken = token)
            } catch (e: SocialAuthException) {
                _uiState.value = LoginUiState.Error(e.message ?: "Facebook Login failed")
            } catch (e: Exception) {
                Log.e("LoginViewModel", "Facebook Login failed", e)
                _uiState.value = LoginUiState.Error(
                    e.message?.takeIf { it.isNotBlank() } ?: "Facebook Login failed"
                )
            }
        }
    }

    fun sendDeviceOtp() {
        viewModelScope.launch {
            try {
                val phone = _phone.value
                val emailVal = _email.value
                val destination = when {
                    phone.length >= 11 -> phone
                    else -> emailVal
                }
                if (destination.isBlank()) return@launch
                val method = if (phone.length >= 11) "sms" else "email"
                repository.sendOtp(
                    OtpSendRequest(
                        account = destination,
                        channel = method,
                        purpose = "login_device",
                        email = if (phone.length >= 11) null else emailVal
                    )
                )
                _deviceOtpHint.value = maskDeviceOtpDestination()
            } catch (e: Exception) {
                Log.w("LoginViewModel", "Device OTP send failed", e)
            }
        }
    }

    /**
     * Only a NeedsDeviceOtp state is reset to Idle; any other state is left unchanged.
     */
    fun clearDeviceOtpPrompt() {
        if (_uiState.value is LoginUiState.NeedsDeviceOtp) {
            _uiState.value = LoginUiState.Idle
        }
    }

    fun maskedDeviceOtpDestination(): String = maskDeviceOtpDestination()

    private fun maskDeviceOtpDestination(): String {
        return when {
            _phone.value.length >= 11 -> _phone.value.take(3) + "****" + _phone.value.takeLast(2)
            _email.value.contains("@") -> {
                val name = _email.value.substringBefore("@")
                val domain = _email.value.substringAfter("@")
                name.take(2) + "***@" + domain
            }
            else -> "your phone or email"
        }
    }

    /**
     * Runs in the caller's coroutine. buildSecurityFields is called outside this try, so any
     * exception it throws reaches the caller's catch instead of the one here.
     */
    private suspend fun completeOAuth(
        provider: String,
        idToken: String? = null,
        accessToken: String? = null
    ) {
        val context = getApplication<Application>()
        val security = DeviceSecurityReporter.buildSecurityFields(context)
        try {
            val response = repository.oauthLogin(
                OAuthLoginRequest(
                    provider = provider,
                    idToken = idToken,
                    accessToken = accessToken,
                    device_name = security["device_name"] as? String,
                    device_id = security["device_id"] as? String,
                    ip_address = getDeviceIPAddress(),
                    device_model = security["device_model"] as? String,
                    os = security["os"] as? String,
                    os_version = security["os_version"] as? String,
                    app_version = security["app_version"] as? String,
                    app_version_code = security["app_version_code"] as? Int,
                    timezone = security["timezone"] as? String,
                    root_detected = security["root_detected"] as? Boolean,
                    emulator_detected = security["emulator_detected"] as? Boolean
                )
            )
            // #region agent log
            DebugSessionLog.log(
                "A",
                "LoginViewModel.kt:completeOAuth",
                "oauth response",
                mapOf(
                    "provider" to provider,
                    "tokenLen" to (idToken?.length ?: 0),
                    "success" to response.success,
                    "needsPin" to (response.data?.requiresPinSetup() == true),
                    "msg" to (response.message ?: response.error.orEmpty())
                )
            )
            // #endregion
            if (response.success && response.data != null) {
                repository.saveUserSession(response.data)
                // Only the repository is updated here, not the phone and email flows. The phone is
                // saved only when oauthPlaceholderPhone is not true, and null counts as not true.
                response.data.email?.let { repository.saveEmail(it) }
                if (response.data.oauthPlaceholderPhone != true) {
                    response.data.phone?.let { repository.savePhone(it) }
                }
                _uiState.value = LoginUiState.Success(response.data)
            } else if (
                response.requiresLinkVerification == true ||
                response.message?.contains("existing Vast Global account", ignoreCase = true) == true
            ) {
                // Link verification starts either from the flag or from matching the message text.
                // The methods list defaults to PIN-only when the server sends none.
                val challengeId = response.challengeId
                _uiState.value = LoginUiState.NeedsLinkVerification(
                    challengeId = challengeId,
                    message = response.message
                        ?: "We found an existing Vast Global account associated with your verified information. For your security, please verify ownership to continue with that account.",
                    methods = response.methods ?: listOf("pin"),
                    maskedMobile = response.maskedMobile
                )
                // Mirrored into a field so confirmLinkVerification and sendLinkOtp still find the
                // challenge after the state has left NeedsLinkVerification.
                pendingLinkChallengeId = challengeId
            } else if (response.requiresDeviceOtp == true) {
                _deviceOtpHint.value = null
                _uiState.value = LoginUiState.Error(
                    response.message ?: "Login blocked by device check. Contact support if this continues."
                )
            } else {
                var msg = response.message ?: response.error ?: "Social login failed"
                // Matching is case-insensitive and "token" is checked first, so a message
                // containing both "token" and "not configured" gets the token text.
                if (msg.contains("token", true) || msg.contains("Invalid Google", true)) {
                    msg = "Google token could not be verified. Check internet and try again. / গুগল টোকেন যাচাই হয়নি।"
                } else if (msg.contains("not configured", true)) {
                    msg = "Google Sign-In is not configured on the server. / সার্ভারে গুগল সাইন-ইন সেটআপ নেই।"
                }
                _uiState.value = LoginUiState.Error(msg)
            }
        } catch (e: Exception) {
            Log.e("LoginViewModel", "oauth login failed", e)
            _uiState.value = LoginUiState.Error(ApiClient.friendlyConnectError(e))
        }
    }

    /**
     * The challenge comes from the current state or the saved field. If neither has one, the
     * state's message or an expiry text is shown. Only success clears the saved id, so a failed
     * attempt can be retried.
     */
    fun confirmLinkVerification(pin: String? = null, otp: String? = null) {
        val current = _uiState.value
        val challengeId = (current as? LoginUiState.NeedsLinkVerification)?.challengeId
            ?: pendingLinkChallengeId
        if (challengeId.isNullOrBlank()) {
            _uiState.value = LoginUiState.Error(
                (current as? LoginUiState.NeedsLinkVerification)?.message
                    ?: "Verification expired. Please sign in again."
            )
            return
        }
        viewModelScope.launch {
            _uiState.value = LoginUiState.Loading
            try {
                val response = repository.confirmLink(challengeId, pin, otp)
                if (response.success && response.data != null) {
                    pendingLinkChallengeId = null
                    repository.saveUserSession(response.data)
                    _uiState.value = LoginUiState.Success(response.data)
                } else {
                    _uiState.value = LoginUiState.Error(
                        response.message ?: "Verification failed. Please try again."
                    )
                }
            } catch (e: Exception) {
                _uiState.value = LoginUiState.Error(e.message ?: "Verification failed")
            }
        }
    }

    /**
     * Uses the same challenge lookup as confirmLinkVerification but returns silently when there is
     * none. Send failures are swallowed and leave uiState unchanged.
     */
    fun sendLinkOtp() {
        val challengeId = (_uiState.value as? LoginUiState.NeedsLinkVerification)?.challengeId
            ?: pendingLinkChallengeId
            ?: return
        viewModelScope.launch {
            try {
                repository.sendLinkOtp(challengeId)
            } catch (_: Exception) {
            }
        }
    }
}
