/*
 * Emoji callback bound to one message that passes the chosen emoji to toggleReaction, unless the
 * message content is the deleted-message text.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private class ReactionClick(
    private val message: ChatMessage,
    private val viewModel: ChatViewModel
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        if (message.content != "This message was deleted") viewModel.toggleReaction(message, emoji)
    }
}
