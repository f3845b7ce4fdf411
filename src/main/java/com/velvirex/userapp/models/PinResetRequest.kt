/*
 * Gson-mapped request body carrying the account, a one-time code, and the new PIN under snake_case
 * keys.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class PinResetRequest(
    @SerializedName("account")
    val account: String,
    @SerializedName("otp")
    val otp: String,
    @SerializedName("new_pin")
    val newPin: String
)
