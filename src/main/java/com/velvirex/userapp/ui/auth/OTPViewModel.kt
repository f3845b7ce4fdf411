/*
 * Drives a one-time-code screen for three purposes: signup, forgot PIN and binding a phone to the
 * current user. An init method picks the purpose and records its own state. Code entry in
 * onOtpChange then routes to the matching send and verify calls. Results go out through StateFlows
 * for the code, the active channel, whether the signup email step is done, a delivery note, a
 * resend countdown and a UI state. In signup, an email step can run before a phone step, and the
 * ViewModel moves from one to the next by itself. The private helpers choose the account, channel
 * and email to use from `purpose` and `_isEmailVerified`.
 */
package com.velvirex.userapp.ui.auth

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.OtpSendRequest
import com.velvirex.userapp.models.OtpVerifyRequest
import com.velvirex.userapp.models.SignupRequest
import com.velvirex.userapp.models.User
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Only one init method takes effect per instance, so `purpose` stays fixed once set.
 */
class OTPViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AuthRepository(application)
    /**
     * Set only after an init method passes its input checks, so a failed initForSignup or
     * initForBindPhone can be called again.
     */
    private var initialized = false

    // Signup flow state
    private var signupRequest: SignupRequest? = null

    // Forgot PIN flow state
    private var purpose = "signup"
    private var forgotAccount = ""
    private var forgotChannel = "sms"
    private var forgotDestination = ""
    /**
     * Non-null only for the email channel when the destination contains "@"; it is sent as the
     * email extra.
     */
    private var forgotEmail: String? = null

    private var bindPhone = ""
    private var bindChannel = "sms"

    private val _activeChannel = MutableStateFlow("sms")
    val activeChannel = _activeChannel.asStateFlow()

    /**
     * Sends a fresh code at once on the new channel. It is ignored while the signup email step is
     * pending, for an email forgot-PIN flow, or when resending to the same channel before the
     * countdown ends. A different channel may be picked at any time.
     */
    fun switchChannel(channel: String) {
        val ch = channel.lowercase()
        if (ch != "sms" && ch != "whatsapp") return
        if (purpose == "signup" && !_isEmailVerified.value) return
        if (purpose == "forgot_pin" && forgotChannel == "email") return
        // Only a same-channel request is held back by the timer, so switching from "sms" to
        // "whatsapp" at 40 seconds still sends.
        if (_timerSeconds.value > 0 && ch == _activeChannel.value) return
        _otp.value = ""
        if (purpose == "bind_phone") {
            bindChannel = ch
            _activeChannel.value = ch
            sendBindPhoneOtp()
        } else if (purpose == "forgot_pin") {
            forgotChannel = ch
            _activeChannel.value = ch
            sendCurrentOtp()
        } else {
            _activeChannel.value = ch
            sendCurrentOtp()
        }
    }

    private val _otp = MutableStateFlow("")
    val otp = _otp.asStateFlow()

    /**
     * In signup, false means the email step is still pending. currentAccount, currentChannel,
     * currentEmailExtra and destinationLabel all switch from email to phone when it turns true.
     */
    private val _isEmailVerified = MutableStateFlow(false)
    val isEmailVerified = _isEmailVerified.asStateFlow()

    private val _uiState = MutableStateFlow<OTPUiState>(OTPUiState.Idle)
    val uiState = _uiState.asStateFlow()

    /**
     * Starts at 60 before any countdown runs, so resend stays blocked until startTimer has counted
     * down to 0.
     */
    private val _timerSeconds = MutableStateFlow(60)
    val timerSeconds = _timerSeconds.asStateFlow()

    private val _deliveryNote = MutableStateFlow("")
    val deliveryNote = _deliveryNote.asStateFlow()

    private var timerJob: Job? = null

    fun initForSignup(request: SignupRequest? = null) {
        if (initialized) return
        val req = request ?: repository.getPendingSignup()
        if (req == null) {
            _uiState.value = OTPUiState.Error("Signup data missing. Go back and enter your number again.")
            return
        }
        initialized = true
        purpose = "signup"
        signupRequest = req
        repository.savePendingSignup(req)

        val emailEnabled = repository.isEmailOtpEnabled()
        val smsEnabled = repository.isSmsOtpEnabled()
        val useEmailFirst = req.email.isNotBlank() && emailEnabled
        _isEmailVerified.value = !useEmailFirst

        // With no OTP step at all, sign up right away
        _activeChannel.value = when {
            useEmailFirst -> "email"
            req.phone.isNotBlank() && smsEnabled -> "sms"
            else -> null.also {
                performSignup(req)
                return
            } ?: "sms"
        }
        sendCurrentOtp()
    }

    /**
     * Sends no request here. It only records the account and channel, sets the delivery note and
     * starts the countdown.
     */
    fun initForForgotPin(account: String, channel: String, destination: String = "") {
        if (initialized) return
        initialized = true
        purpose = "forgot_pin"
        forgotAccount = account
        forgotChannel = channel
        _activeChannel.value = if (channel == "email") "email" else channel
        forgotDestination = destination.ifBlank {
            if (channel == "email") "email linked to your account" else account
        }
        // A destination without "@" leaves the email extra null even on the email channel.
        forgotEmail = if (channel == "email" && destination.contains("@")) destination.trim() else null
        _deliveryNote.value = when {
            channel.equals("email", true) -> "A verification code has been sent to your email. If it is not in Primary, check Spam and tap Not spam."
            channel.equals("whatsapp", true) -> "A verification code has been sent via WhatsApp."
            channel.equals("sms", true) -> "A verification code has been sent via SMS."
            else -> "A verification code has been sent."
        }
        _uiState.value = OTPUiState.Idle
        startTimer()
    }

    fun initForBindPhone(phone: String) {
        if (initialized) return
        val p = phone.trim()
        // Rejects trimmed numbers shorter than 10 characters and leaves the instance
        // uninitialized.
        if (p.length < 10) {
            _uiState.value = OTPUiState.Error("Enter a valid mobile number")
            return
        }
        initialized = true
        purpose = "bind_phone"
        bindPhone = p
        bindChannel = "sms"
        _activeChannel.value = "sms"
        _isEmailVerified.value = true
        _deliveryNote.value = "A verification code has been sent via SMS."
        sendBindPhoneOtp()
    }

    val isSmsEnabled: Boolean
        get() = repository.isSmsOtpEnabled()

    /**
     * Counts the enabled signup steps. Email and phone both present and enabled gives 2, and
     * neither gives 1. Before any signup request exists it assumes 2.
     */
    fun totalSteps(): Int {
        if (purpose == "forgot_pin" || purpose == "bind_phone") return 1
        val req = signupRequest ?: return 2
        var n = 0
        if (req.email.isNotBlank() && repository.isEmailOtpEnabled()) n++
        if (req.phone.isNotBlank() && repository.isSmsOtpEnabled()) n++
        return n.takeIf { it > 0 } ?: 1
    }

    fun currentStepNumber(): Int {
        if (purpose == "forgot_pin" || purpose == "bind_phone") return 1
        val req = signupRequest ?: return 1
        val emailEnabled = repository.isEmailOtpEnabled()
        // Reports 2 only after an email step that actually applied has been verified. A phone-only
        // signup stays at 1.
        return if (_isEmailVerified.value && req.email.isNotBlank() && emailEnabled) 2 else 1
    }

    fun destinationLabel(): String = when {
        purpose == "bind_phone" -> bindPhone
        purpose == "forgot_pin" -> when (forgotChannel) {
            "email" -> forgotDestination.ifBlank { "email linked to your account" }
            "whatsapp" -> "WhatsApp ($forgotAccount)"
            else -> "SMS ($forgotAccount)"
        }
        else -> {
            val req = signupRequest
            // During signup the label shows the email until that step is verified, then the phone.
            if (!_isEmailVerified.value) req?.email ?: "" else req?.phone ?: ""
        }
    }

    /**
     * Accepts only up to six digits, so pasted text with letters is dropped whole. Reaching six
     * digits starts verification at once, with no separate submit.
     */
    fun onOtpChange(value: String) {
        if (_uiState.value is OTPUiState.Loading) return
        if (value.length > 6 || value.any { !it.isDigit() }) return
        _otp.value = value
        if (value.length == 6) {
            if (purpose == "bind_phone") {
                verifyBindPhone()
            } else {
                verifyCurrentOtp()
            }
        }
    }

    /**
     * Resending is allowed only after the countdown reaches 0.
     */
    fun resend() {
        if (_timerSeconds.value > 0) return
        if (purpose == "bind_phone") sendBindPhoneOtp() else sendCurrentOtp()
    }

    private fun currentAccount(): String = when {
        purpose == "bind_phone" -> bindPhone
        purpose == "forgot_pin" -> forgotAccount
        else -> {
            val req = signupRequest ?: return ""
            if (!_isEmailVerified.value) req.email else req.phone
        }
    }

    private fun currentChannel(): String = when {
        purpose == "bind_phone" -> bindChannel
        purpose == "forgot_pin" -> forgotChannel
        // While the signup email step is pending the channel is forced to "email", whatever
        // `_activeChannel` holds.
        !_isEmailVerified.value -> "email"
        else -> _activeChannel.value.ifBlank { "sms" }
    }

    private fun currentEmailExtra(): String? = when {
        purpose == "forgot_pin" && forgotChannel == "email" -> forgotEmail
        purpose == "signup" && !_isEmailVerified.value -> signupRequest?.email
        else -> null
    }

    /**
     * Calls the API service directly rather than the repository, and passes the current user id
     * along with the phone, channel and purpose.
     */
    private fun sendBindPhoneOtp() {
        if (bindPhone.isBlank()) {
            _uiState.value = OTPUiState.Error("Missing phone number")
            return
        }
        viewModelScope.launch {
            _uiState.value = OTPUiState.Loading
            try {
                val res = ApiClient.getApiService().sendOtp(
                    mapOf(
                        "account" to bindPhone,
                        "channel" to bindChannel,
                        "purpose" to "bind_phone",
                        "userId" to repository.getCurrentUserId()
                    )
                ).await()
                if (res.success != true) {
                    _uiState.value = OTPUiState.Error(res.message ?: res.error ?: "Failed to send OTP")
                    return@launch
                }
                applyOtpSendMeta(res.data, res.message, bindChannel)
                _uiState.value = OTPUiState.Idle
                startTimer()
            } catch (e: Exception) {
                _uiState.value = OTPUiState.Error(friendlyOtpError(e))
            }
        }
    }

    /**
     * Verification is skipped while a request is in flight, so a code finishing during Loading
     * does not start a second call.
     */
    private fun verifyBindPhone() {
        if (_uiState.value is OTPUiState.Loading) return
        val code = _otp.value
        if (code.length != 6 || bindPhone.isBlank()) return
        viewModelScope.launch {
            _uiState.value = OTPUiState.Loading
            try {
                val res = ApiClient.getApiService().bindPhone(
                    mapOf(
                        "userId" to repository.getCurrentUserId(),
                        "phone" to bindPhone,
                        "otp" to code
                    )
                ).await()
                val user = res.data
                // Success needs both the flag and a returned user. The session is saved and the
                // phone marked verified before Success is emitted.
                if (res.success == true && user != null) {
                    repository.saveUserSession(user)
                    repository.markPhoneVerified(bindPhone)
                    _uiState.value = OTPUiState.Success(user)
                } else {
                    _uiState.value = OTPUiState.Error(res.message ?: res.error ?: "Verification failed")
                    // The code is cleared after a failure so the next six digits start a fresh
                    // attempt.
                    _otp.value = ""
                }
            } catch (e: Exception) {
                _uiState.value = OTPUiState.Error(friendlyOtpError(e))
                _otp.value = ""
            }
        }
    }

    private fun sendCurrentOtp() {
        val account = currentAccount()
        if (account.isBlank()) {
            _uiState.value = OTPUiState.Error("Missing account for OTP")
            return
        }
        viewModelScope.launch {
            _uiState.value = OTPUiState.Loading
            // Channel and email extra are read inside the coroutine, so they reflect state at
            // launch. This matters just after the email step flips `_isEmailVerified`.
            val channel = currentChannel()
            val emailExtra = currentEmailExtra()

            try {
                val response = repository.sendOtp(OtpSendRequest(account, channel, purpose, emailExtra))
                if (response.success != true) {
                    _uiState.value = OTPUiState.Error(response.message ?: response.error ?: "Failed to send OTP")
                    return@launch
                }
                applyOtpSendMeta(response.data, response.message, channel)
                _uiState.value = OTPUiState.Idle
                startTimer()
            } catch (e: Exception) {
                _uiState.value = OTPUiState.Error(friendlyOtpError(e))
            }
        }
    }

    /**
     * A code passes through here once per send. For forgot PIN the verified code is handed on in
     * ForgotVerified, and in signup success moves from the email step to the phone step and then
     * to performSignup.
     */
    private fun verifyCurrentOtp() {
        if (_uiState.value is OTPUiState.Loading) return
        val account = currentAccount()
        val code = _otp.value
        if (code.length != 6) return
        if (account.isBlank()) {
            _uiState.value = OTPUiState.Error("Could not verify. Missing phone or email. Go back and try again.")
            return
        }

        viewModelScope.launch {
            _uiState.value = OTPUiState.Loading
            try {
                val response = repository.verifyOtp(OtpVerifyRequest(account, code, purpose, currentEmailExtra()))
                if (response.success != true) {
                    _uiState.value = OTPUiState.Error(response.message ?: response.error ?: "Invalid OTP")
                    _otp.value = ""
                    return@launch
                }

                if (purpose == "forgot_pin") {
                    // The code travels with ForgotVerified so a later step can present it again.
                    _uiState.value = OTPUiState.ForgotVerified(forgotAccount, code)
                    return@launch
                }

                val req = signupRequest
                if (!_isEmailVerified.value) {
                    // Email step done; continue with the phone step if there is one
                    _isEmailVerified.value = true
                    _otp.value = ""
                    _uiState.value = OTPUiState.Idle
                    val smsEnabled = repository.isSmsOtpEnabled()
                    _activeChannel.value = "sms"
                    // The phone step runs when SMS OTP is enabled and a phone exists. Otherwise
                    // signup finishes without it.
                    if (smsEnabled && (req == null || req.phone.isNotBlank())) {
                        sendCurrentOtp()
                    } else if (req != null) {
                        performSignup(req)
                    } else {
                        _uiState.value = OTPUiState.Error("Signup data missing")
                    }
                    return@launch
                }

                // Reached after the phone step, or a phone-only signup, is verified.
                if (req != null) performSignup(req) else _uiState.value = OTPUiState.Error("Signup data missing")
            } catch (e: Exception) {
                _uiState.value = OTPUiState.Error(friendlyOtpError(e))
                _otp.value = ""
            }
        }
    }

    /**
     * Makes no network call. It stores the request as pending signup and emits Success with a User
     * built from the request fields.
     */
    fun performSignup(request: SignupRequest) {
        repository.savePendingSignup(request)
        val user = User(fullName = request.name, email = request.email, phone = request.phone)
        _uiState.value = OTPUiState.Success(user)
    }

    /**
     * Cancelling the previous job keeps one countdown at a time. Each call resets to 60 and counts
     * down once per second to 0.
     */
    fun startTimer() {
        timerJob?.cancel()
        _timerSeconds.value = 60
        timerJob = viewModelScope.launch {
            while (_timerSeconds.value > 0) {
                delay(1000)
                _timerSeconds.value -= 1
            }
        }
    }

    /**
     * Chooses the delivery note from the send response. A self-send or spam inbox hint takes
     * priority. Next comes any known delivery marker or "delivered" in the message. Failing both,
     * the note only says a code was generated.
     */
    private fun applyOtpSendMeta(data: Any?, message: String?, channel: String) {
        val dataMap = data as? Map<*, *>
        val inboxHint = dataMap?.get("inbox_hint")?.toString() ?: ""
        val dataStr = dataMap?.get("delivery")?.toString() ?: ""
        // Example: message "OTP delivered" with no inbox hint gives "A verification code has been
        // sent to your SMS." on the sms channel.
        val viaKnown = listOf("via SMS.net.bd", "via Twilio", "via Email").any { v ->
            dataStr.contains(v, true) || message?.contains(v, true) == true
        } || message?.contains("delivered", true) == true
        val channelLabel = when (channel.lowercase()) {
            "email" -> "email"
            "whatsapp" -> "WhatsApp"
            "sms" -> "SMS"
            else -> channel
        }
        // Any non-blank inbox_hint also chooses the spam note, even without a self-send mention.
        val selfSend = message?.contains("self-send", true) == true ||
            message?.contains("Spam (Gmail self-send)", true) == true ||
            inboxHint.contains("Spam", true)
        _deliveryNote.value = when {
            selfSend || inboxHint.isNotBlank() ->
                "Email sent. If missing in Primary, check Spam → Not spam, and add the sender to Contacts."
            viaKnown -> "A verification code has been sent to your $channelLabel."
            else -> "A verification code has been generated."
        }
    }

    companion object {
        @Throws(IOException::class)
        fun extractDebugOtp(data: Any?): String? {
            val map = data as? Map<*, *> ?: return null
            val raw = map["debug_otp"] ?: map["debugOtp"] ?: return null
            return raw.toString().filter { it.isDigit() }.take(6).takeIf { it.length == 6 }
        }
    }
}
