/*
 * Recharge request data that Gson maps to JSON keys named by each SerializedName annotation.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Defaults allow an empty instance to be built, then filled via the var setters.
 */
data class RechargeRequest(
    @SerializedName("userId")
    var userId: Int = 0,

    @SerializedName("number")
    var number: String? = null,

    @SerializedName("amount")
    var amount: Float = 0f,

    @SerializedName("operatorId")
    var operatorId: String? = null,

    @SerializedName("tagName")
    var tagName: String? = null,

    @SerializedName("prefix")
    var prefix: String? = null,

    @SerializedName("typeId")
    var typeId: Int = 0
)
