/*
 * Click handler bound to one message that toggles its heart reaction, but only outside selection
 * mode and only when the content is not the deleted-message text.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private class HeartClick(
    private val selectionMode: Boolean,
    private val message: ChatMessage,
    private val viewModel: ChatViewModel
) : () -> Unit {
    override fun invoke() {
        if (!selectionMode && message.content != "This message was deleted") {
            viewModel.toggleHeartReaction(message)
        }
    }
}
