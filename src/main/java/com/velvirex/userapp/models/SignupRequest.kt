package com.velvirex.userapp.models

/**
 * Body of POST users/signup. The property names are the JSON keys. It is stored as JSON in
 * app_prefs (pending_signup_json) until the PIN is chosen, then sent with copy(pin = ...).
 * Every parameter has a default, so Gson can rebuild a stored request through the no-arg
 * constructor.
 */
data class SignupRequest(
    val name: String = "",
    val email: String = "",
    val mobile: String = "",
    val gender: String = "",
    val dob: String = "",
    val password: String = "",
    val address: String = "",
    val referred_by: String? = null,
    val pin: String? = null,
    val device_id: String? = null,
    val device_name: String? = null,
    val device_model: String? = null,
    val os: String? = null,
    val os_version: String? = null,
    val app_version: String? = null,
    val app_version_code: Int? = null,
    val timezone: String? = null,
    val root_detected: Boolean? = null,
    val emulator_detected: Boolean? = null
) {
    /** The mobile number under the name the OTP flow reads; not a separate JSON field. */
    val phone: String
        get() = mobile
}
