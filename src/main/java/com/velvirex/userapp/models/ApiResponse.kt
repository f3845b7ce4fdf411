/*
 * Wraps a server response whose payload has any type T, mapping snake_case JSON keys onto
 * camelCase properties for Gson. Besides success, message and error, it carries optional flags and
 * fields that point to further verification steps.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and absent keys keep
 * these defaults.
 */
data class ApiResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null,
    @SerializedName("error") val error: String? = null,
    @SerializedName("requires_device_otp") val requiresDeviceOtp: Boolean? = null,
    @SerializedName("requires_link_verification") val requiresLinkVerification: Boolean? = null,
    @SerializedName("requires_consolidation") val requiresConsolidation: Boolean? = null,
    @SerializedName("next_required_step") val nextRequiredStep: String? = null,
    @SerializedName("challenge_id") val challengeId: String? = null,
    @SerializedName("methods") val methods: List<String>? = null,
    @SerializedName("masked_mobile") val maskedMobile: String? = null
)
