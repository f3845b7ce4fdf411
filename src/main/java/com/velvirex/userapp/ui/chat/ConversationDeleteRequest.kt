/*
 * Marks a conversation as waiting for delete confirmation by storing it in shared state. It
 * deletes nothing itself, and a later request overwrites the earlier one.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.Conversation

private class ConversationDeleteRequest(
    private val confirmDeleteConversation: MutableState<Conversation?>,
) : Function1<Conversation, Unit> {
    override fun invoke(conversation: Conversation) {
        confirmDeleteConversation.value = conversation
    }
}
