/*
 * Holds app-wide settings parsed from JSON by Gson, where several JSON keys differ from the Kotlin
 * names, such as google_maps_key and support_hotline. It is Serializable, so it can go through
 * java.io serialization.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so a no-arg constructor exists. A missing key keeps its default,
 * such as true for the OTP flags or "MOBILE", but an explicit JSON null still gives null.
 */
data class AppSettings(
    @SerializedName("appName") var appName: String? = null,
    @SerializedName("logoUrl") var logoUrl: String? = null,
    @SerializedName("maintenanceMode") var maintenanceMode: Boolean? = null,
    @SerializedName("google_maps_key") var googleMapsApiKey: String? = null,
    @SerializedName("location_hybrid_mode") var locationHybridMode: Boolean? = null,
    @SerializedName("location_primary_provider") var locationPrimaryProvider: String? = null,
    @SerializedName("support_hotline") var supportPhone: String? = null,
    @SerializedName("sms_otp_enabled") var smsOtpEnabled: Boolean? = true,
    @SerializedName("email_otp_enabled") var emailOtpEnabled: Boolean? = true,
    @SerializedName("signup_requirement") var signupRequirement: String? = "MOBILE",
    @SerializedName("mfs_settings") var mfsSettings: MfsSettings? = null
) : Serializable
