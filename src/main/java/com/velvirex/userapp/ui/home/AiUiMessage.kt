package com.velvirex.userapp.ui.home

import com.velvirex.userapp.models.AiChatAction

/**
 * One chat bubble. source is where an assistant reply came from ("bff", "offline", …); user
 * messages carry none.
 */
data class AiUiMessage(
    val text: String,
    val isUser: Boolean,
    val actions: List<AiChatAction> = emptyList(),
    val source: String? = null
)
