package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a key missing from the JSON leaves that
 * property null rather than failing.
 */
data class KycExtractedData(
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("id_number") val idNumber: String? = null,
    @SerializedName("dob") val dob: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("gender") val gender: String? = null,
    @SerializedName("nationality") val nationality: String? = null,
    @SerializedName("expiry_date") val expiryDate: String? = null,
    @SerializedName("ocr_confidence") val ocrConfidence: Float? = null,
    @SerializedName("ocr_engine") val ocrEngine: String? = null,
    @SerializedName("field_confidence") val fieldConfidence: Map<String, Float>? = null
)
