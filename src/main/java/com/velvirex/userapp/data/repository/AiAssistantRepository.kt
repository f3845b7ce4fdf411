package com.velvirex.userapp.data.repository

import android.content.Context
import com.velvirex.userapp.api.AiBookingAction

/**
 * AI assistant client for the user app: sends a message through [AiChatRepository]
 * and maps the reply to an [AiAssistantResult].
 */
object AiAssistantRepository {
    /**
     * One chat client is shared by every call through this object.
     */
    private val chat = AiChatRepository()

    suspend fun chat(
        context: Context,
        message: String,
        agent: String = "services",
        conversationId: String? = null,
        userId: String? = null
    ): AiAssistantResult {
        // Errors thrown by sendMessage are not caught here and reach the caller.
        val reply = chat.sendMessage(
            context = context,
            message = message,
            conversationId = conversationId,
            userId = userId,
            agentId = agent,
        )
        // Only the first action of the reply is turned into a booking suggestion.
        val action = reply.actions.firstOrNull()?.let { a ->
            AiBookingAction(
                service = a.service_name?.lowercase(),
                navigateTo = a.navigate_to,
                bookingDetails = a.booking_details ?: a.label,
                null,
            )
        }
        // A null source gives mode "unknown" and fromOffline false; fromOffline is true for any
        // source that starts with "offline".
        return AiAssistantResult(
            text = reply.text,
            conversationId = reply.conversation_id,
            mode = reply.source ?: "unknown",
            booking = action,
            fromOffline = reply.source?.startsWith("offline") == true,
        )
    }
}
