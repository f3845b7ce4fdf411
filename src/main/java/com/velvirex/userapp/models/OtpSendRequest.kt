/*
 * Gson body asking for an OTP; account, channel and purpose are required, and a null email is left
 * out by default.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class OtpSendRequest(
    @SerializedName("account") val account: String,
    @SerializedName("channel") val channel: String,
    @SerializedName("purpose") val purpose: String,
    @SerializedName("email") val email: String? = null
)
