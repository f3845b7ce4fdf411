/*
 * Holds the assistant screen's state as one immutable value; the defaults describe a fresh welcome
 * screen with no conversation or error.
 */
package com.velvirex.userapp.ui.home

data class AiAssistantUiState(
    val messages: List<AiUiMessage> = emptyList(),
    val isThinking: Boolean = false,
    val showWelcome: Boolean = true,
    val conversationId: String? = null,
    val agentId: String = "services",
    val error: String? = null,
    val isVoiceMode: Boolean = false,
    val voiceStatus: String = "Listening...",
    val speechPreview: String = ""
)
