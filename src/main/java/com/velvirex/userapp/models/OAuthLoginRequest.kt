package com.velvirex.userapp.models

/**
 * Body of POST users/oauth. Google sends idToken, Facebook sends accessToken. The property names
 * are the JSON keys; the device fields are the same as in LoginRequest.
 */
data class OAuthLoginRequest(
    val provider: String,
    val idToken: String? = null,
    val accessToken: String? = null,
    val device_name: String? = null,
    val device_id: String? = null,
    val ip_address: String? = null,
    val device_model: String? = null,
    val os: String? = null,
    val os_version: String? = null,
    val app_version: String? = null,
    val app_version_code: Int? = null,
    val timezone: String? = null,
    val root_detected: Boolean? = null,
    val emulator_detected: Boolean? = null
)
