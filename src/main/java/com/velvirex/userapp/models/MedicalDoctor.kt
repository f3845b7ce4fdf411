/*
 * Holds one doctor's profile as Gson reads it from snake_case JSON keys, so renaming a Kotlin
 * property leaves the mapping unchanged.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Only id and name are required; every other field is nullable or has a default, such as a 4.5
 * rating and a 199.0 consultation fee.
 */
data class MedicalDoctor(
    @SerializedName("id") val id: String,
    @SerializedName("rider_id") val riderId: String? = null,
    @SerializedName("name") val name: String,
    @SerializedName("specialty") val specialty: String? = null,
    @SerializedName("category_ids") val categoryIds: List<String>? = null,
    @SerializedName("rating") val rating: Double = 4.5,
    @SerializedName("experience_years") val experienceYears: Int = 0,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("consultation_fee") val consultationFee: Double = 199.0,
    @SerializedName("is_online") val isOnline: Boolean = false,
    @SerializedName("is_live_enabled") val isLiveEnabled: Boolean = true
)
