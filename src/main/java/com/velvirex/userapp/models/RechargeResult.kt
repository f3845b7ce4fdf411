package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * status "failed" or "error" marks a recharge the server rejected; reason then says why.
 */
data class RechargeResult(
    @SerializedName("status") val status: String? = null,
    @SerializedName(value = "newBalance", alternate = ["new_balance"]) val newBalance: Float? = null,
    @SerializedName("reason") val reason: String? = null
)
