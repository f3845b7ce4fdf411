/*
 * Answer to the cash check, with the verdict, an optional reason, and the scores and checks behind
 * it.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * A flag missing from the JSON stays false, so it reads as not eligible or not allowed.
 */
data class CashEligibilityResponse(
    @SerializedName("eligible") var eligible: Boolean = false,
    @SerializedName("reason") var reason: String? = null,
    @SerializedName("trust_score") var trustScore: Int = 0,
    @SerializedName("risk_level") var riskLevel: String? = null,
    @SerializedName("risk_score") var riskScore: Int = 0,
    @SerializedName("service_allowed") var serviceAllowed: Boolean = false,
    @SerializedName("location_valid") var locationValid: Boolean = false
)
