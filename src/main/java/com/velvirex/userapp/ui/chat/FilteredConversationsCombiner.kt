/*
 * Narrows conversations by a search query, then marks each result online when its userId is in the
 * given set.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

private class FilteredConversationsCombiner {
    suspend operator fun invoke(
        conversations: List<Conversation>,
        query: String,
        userIds: Set<Int>
    ): List<Conversation> {
        // An empty query keeps all conversations. Otherwise a case-insensitive match on name, last
        // message or email keeps a conversation, as does a case-sensitive phone match or the exact
        // userId text.
        val filtered = if (query.isEmpty()) {
            conversations
        } else {
            conversations.filter {
                (it.userName?.contains(query, ignoreCase = true) == true) ||
                        (it.lastMessage?.contains(query, ignoreCase = true) == true) ||
                        (it.phone?.contains(query) == true) ||
                        (it.email?.contains(query, ignoreCase = true) == true) ||
                        (it.userId.toString() == query)
            }
        }

        // For example, with userIds {5} only userId 5 gets isOnline true.
        return filtered.map { it.copy(isOnline = it.userId in userIds) }
    }
}
