/*
 * Typing indicator from sender to receiver; a missing isTyping reads as false.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class TypingStatus(
    @SerializedName("senderId") var senderId: Int = 0,
    @SerializedName("receiverId") var receiverId: Int = 0,
    @SerializedName("isTyping") var isTyping: Boolean = false
)
