/*
 * Click handler that blocks the conversation's user through ChatListViewModel, then writes null to
 * confirmBlockConversation.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.Conversation

@Suppress("KotlinFunctionName")
internal class BlockConversationClick(
    private val viewModel: ChatListViewModel,
    private val conv: Conversation,
    private val confirmBlockConversation: MutableState<Conversation?>
) : () -> Unit {
    override fun invoke() {
        // The block is keyed by userId, not by the conversation object.
        viewModel.blockConversation(conv.userId)
        writeConfirmBlockConversation(confirmBlockConversation, null)
    }
}
