package com.velvirex.userapp.models

/**
 * Body of POST users/login. The property names are the JSON keys. Either phone or email may be
 * null; the device fields come from DeviceSecurityReporter.buildSecurityFields.
 */
data class LoginRequest(
    val phone: String? = null,
    val email: String? = null,
    val pin: String,
    val device_name: String? = null,
    val ip_address: String? = null,
    val device_id: String? = null,
    val device_otp: String? = null,
    val device_model: String? = null,
    val os: String? = null,
    val os_version: String? = null,
    val app_version: String? = null,
    val app_version_code: Int? = null,
    val timezone: String? = null,
    val root_detected: Boolean? = null,
    val emulator_detected: Boolean? = null
)
