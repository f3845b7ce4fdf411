package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

// ===== MESSAGE REACTION =====
data class MessageReaction(
    @SerializedName("userId") var userId: Int = 0,
    @SerializedName("emoji") var emoji: String = "❤️"
)
