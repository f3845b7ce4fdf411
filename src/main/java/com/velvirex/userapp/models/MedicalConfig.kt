/*
 * Groups the medical section's flag, categories, banners and settings decoded from JSON.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson uses, and omitted
 * keys keep these defaults.
 */
data class MedicalConfig(
    @SerializedName("enabled") val enabled: Boolean = true,
    @SerializedName("pharmacyCategoryId") val pharmacyCategoryId: String? = "cat-pharmacy",
    @SerializedName("categories") val categories: List<MedicalCategory> = emptyList(),
    @SerializedName("banners") val banners: List<MedicalBanner> = emptyList(),
    @SerializedName("settings") val settings: MedicalSettings? = null
)
