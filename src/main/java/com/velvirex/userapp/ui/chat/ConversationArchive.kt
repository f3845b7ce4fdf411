/*
 * Archives a conversation: when invoked, it asks the chat list view model to archive by that
 * conversation's userId.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

internal class ConversationArchive(
    private val viewModel: ChatListViewModel,
) : Function1<Conversation, Unit> {
    override fun invoke(conversation: Conversation) {
        viewModel.archiveConversation(conversation.userId)
    }
}
