/*
 * Binds one conversation to the chat-click callback, giving a no-argument action that forwards
 * that conversation when run.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

internal class ConversationChatClick(
    private val onChatClick: (Conversation) -> Unit,
    private val conversation: Conversation,
) : Function0<Unit> {
    override fun invoke() {
        onChatClick(conversation)
    }
}
