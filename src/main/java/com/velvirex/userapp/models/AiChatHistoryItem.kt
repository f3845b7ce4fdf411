package com.velvirex.userapp.models

/** Single turn of a chat conversation. */
data class AiChatHistoryItem(
    val role: String,
    val content: String
)
