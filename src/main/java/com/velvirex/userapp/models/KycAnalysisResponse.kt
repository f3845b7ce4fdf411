/*
 * Wraps one parsed reply: a required success flag plus optional extracted data and a message.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class KycAnalysisResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("data") val data: KycExtractedData? = null,
    @SerializedName("message") val message: String? = null
)
