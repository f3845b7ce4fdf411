/*
 * Holds a money transfer, which Gson serializes under the snake_case keys set in each
 * SerializedName annotation.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Only the first four fields are required; the others default to send, bd, BDT and a null device
 * id.
 */
data class TransferRequest(
    @SerializedName("sender_id")      val senderId: Int,
    @SerializedName("receiver_phone") val receiverPhone: String,
    @SerializedName("amount")         val amount: Double,
    @SerializedName("pin")            val pin: String,
    @SerializedName("type")           val type: String = "send",
    @SerializedName("device_id")      val deviceId: String? = null,
    @SerializedName("market_id")      val marketId: String = "bd",
    @SerializedName("currency")       val currency: String = "BDT"
)
