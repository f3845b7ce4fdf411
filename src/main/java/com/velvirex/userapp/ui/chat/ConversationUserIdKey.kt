/*
 * Uses a conversation's userId as its key, so two conversations with the same userId share a key.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

private object ConversationUserIdKey : Function1<Conversation, Any?> {
    override fun invoke(item: Conversation): Any = item.userId
}
