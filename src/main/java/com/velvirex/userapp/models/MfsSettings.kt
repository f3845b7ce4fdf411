package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MfsSettings(
    @SerializedName("limits")
    val limits: Map<String, MfsLimitConfig>? = null
) : Serializable {

    fun getLimitsForRole(role: String?): MfsLimitConfig? {
        if (limits == null || role == null) return null
        // An exact key wins. Otherwise the first case-insensitive match in the map's iteration
        // order is used.
        if (limits.containsKey(role)) return limits[role]

        for (key in limits.keys) {
            if (key.equals(role, ignoreCase = true)) return limits[key]
        }
        return null
    }

    /**
     * Smart limit lookup for user accounts.
     * For verified/KYC users: tries "user_kyc" → "user_verified" (either key supported)
     * For non-verified users: uses "user" limits
     * @return Pair(limits, isKycMode) where isKycMode indicates if these are KYC-tier limits
     */
    fun getLimitsForUser(kycVerified: Boolean): Pair<MfsLimitConfig?, Boolean> {
        if (kycVerified) {
            // Try user_kyc first, then user_verified
            val kycLimits = getLimitsForRole("user_kyc") ?: getLimitsForRole("user_verified")
            // "user_kyc" takes precedence over "user_verified". If neither exists, a verified user
            // gets the "user" limits with the flag false.
            if (kycLimits != null) return Pair(kycLimits, true)
        }
        // Fall back to default user limits
        return Pair(getLimitsForRole("user"), false)
    }
}
