/*
 * Emoji toggle that receives the message and emoji on each call and passes them to toggleReaction,
 * unless the content is the deleted-message text.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private class ToggleReactionCallback(
    private val viewModel: ChatViewModel
) : (ChatMessage, String) -> Unit {
    override fun invoke(msg: ChatMessage, emoji: String) {
        if (msg.content != "This message was deleted") {
            viewModel.toggleReaction(msg, emoji)
        }
    }
}
