/*
 * Gson body sending an entered OTP to be checked for an account and purpose, with optional email.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class OtpVerifyRequest(
    @SerializedName("account") val account: String,
    @SerializedName("otp") val otp: String,
    @SerializedName("purpose") val purpose: String,
    @SerializedName("email") val email: String? = null
)
