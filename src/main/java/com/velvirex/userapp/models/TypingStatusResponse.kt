package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Who is typing to the user right now; adminTyping is filled only when includeAdmin is asked for.
 */
data class TypingStatusResponse(
    @SerializedName("typingUserIds") var typingUserIds: List<Int> = emptyList(),
    @SerializedName("adminTyping") var adminTyping: Boolean = false
)
