package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Marks the partner's messages to userId as read; messageIds limits it to those messages.
 */
data class MarkReadRequest(
    @SerializedName("userId") var userId: Int = 0,
    @SerializedName("partnerId") var partnerId: Int = 0,
    @SerializedName("messageIds") var messageIds: List<Long>? = null
)
