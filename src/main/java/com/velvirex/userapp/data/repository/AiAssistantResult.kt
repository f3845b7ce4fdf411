/*
 * Holds one assistant reply: its text, conversation id, source mode, optional booking action and
 * offline flag.
 */
package com.velvirex.userapp.data.repository

import com.velvirex.userapp.api.AiBookingAction

data class AiAssistantResult(
    val text: String,
    val conversationId: String? = null,
    val mode: String = "rules",
    val booking: AiBookingAction? = null,
    val fromOffline: Boolean = false,
)
