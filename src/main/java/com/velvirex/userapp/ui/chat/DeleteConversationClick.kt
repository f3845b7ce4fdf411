/*
 * Click handler that deletes the conversation's user thread through ChatListViewModel, then writes
 * null to confirmDeleteConversation.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.Conversation

@Suppress("KotlinFunctionName")
internal class DeleteConversationClick(
    private val viewModel: ChatListViewModel,
    private val conv: Conversation,
    private val confirmDeleteConversation: MutableState<Conversation?>
) : () -> Unit {
    override fun invoke() {
        // Deletion is keyed by userId, not by the conversation object.
        viewModel.deleteConversation(conv.userId)
        writeConfirmDeleteConversation(confirmDeleteConversation, null)
    }
}
