/*
 * Carries the values read from an identity document, mapped by Gson from snake_case JSON keys to
 * Kotlin properties. Every property is nullable and defaults to null, so any key missing from the
 * JSON leaves its property null.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * gender and sex, and id_number and document_number, are separate keys, so each property is filled
 * only from its own key. Scores are Float, fieldConfidence maps names to Float, and ageCheck is an
 * Int while the other checks are Boolean.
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
    @SerializedName("field_confidence") val fieldConfidence: Map<String, Float>? = null,
    @SerializedName("document_type") val documentType: String? = null,
    @SerializedName("sex") val sex: String? = null,
    @SerializedName("issued_date") val issuedDate: String? = null,
    @SerializedName("document_number") val documentNumber: String? = null,
    @SerializedName("face_score") val faceScore: Float? = null,
    @SerializedName("liveness_confidence") val liveness_confidence: Float? = null,
    @SerializedName("kyc_result_id") val kycResultId: String? = null,
    @SerializedName("age_check") val ageCheck: Int? = null,
    @SerializedName("authenticity_check") val authenticityCheck: Boolean? = null,
    @SerializedName("expiry_check") val expiryCheck: Boolean? = null
)
