/*
 * Holds a verification reply. A missing match_score reads as 0, liveness_passed as false and
 * message as null.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class KycVerificationResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("match_score") val matchScore: Float = 0f,
    @SerializedName("liveness_passed") val livenessPassed: Boolean = false,
    @SerializedName("message") val message: String? = null
)
