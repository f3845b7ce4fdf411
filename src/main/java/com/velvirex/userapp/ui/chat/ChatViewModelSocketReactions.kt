/*
 * Applies socket-reported reactions for one message to the local state.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.MessageReaction

internal suspend fun ChatViewModel.applySocketReactions(messageId: Long, reactions: List<MessageReaction>) {
    applyReactionsLocal(messageId, reactions)
}
