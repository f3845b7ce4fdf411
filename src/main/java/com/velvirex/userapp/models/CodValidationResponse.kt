/*
 * Gson reads the validation result into this class, and fields absent from the JSON keep their
 * declared defaults.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Because warnings is an Array, the generated equals and hashCode compare it by reference, not by
 * its contents.
 */
data class CodValidationResponse(
    @SerializedName("eligible")
    var eligible: Boolean = false,
    @SerializedName("reason")
    var reason: String? = null,
    @SerializedName("riskScore")
    var riskScore: Int = 0,
    @SerializedName("riskLevel")
    var riskLevel: String? = null,
    @SerializedName("codLimit")
    var codLimit: Double? = null,
    @SerializedName("declaredValue")
    var declaredValue: Double = 0.0,
    @SerializedName("warnings")
    var warnings: Array<String>? = null
)
