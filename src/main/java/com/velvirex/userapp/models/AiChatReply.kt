package com.velvirex.userapp.models

/** AI chat reply with optional follow-up actions. */
data class AiChatReply(
    val success: Boolean = true,
    val text: String = "",
    val conversation_id: String? = null,
    val agent_id: String? = null,
    val actions: List<AiChatAction> = emptyList(),
    val source: String? = null
)
