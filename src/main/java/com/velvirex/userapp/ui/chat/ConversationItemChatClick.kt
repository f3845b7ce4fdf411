/*
 * No-argument action that passes its captured conversation to the chat-click callback each time it
 * runs.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

private class ConversationItemChatClick(
    private val onChatClick: (Conversation) -> Unit,
    private val conv: Conversation,
) : Function0<Unit> {
    override fun invoke() { onChatClick(conv) }
}
