package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

/**
 * Heart toggle that receives the message on each call. It is ignored in selection mode and for the
 * deleted-message text.
 */
private class ToggleHeartCallback(
    private val selectionMode: Boolean,
    private val viewModel: ChatViewModel
) : (ChatMessage) -> Unit {
    override fun invoke(msg: ChatMessage) {
        if (!selectionMode && msg.content != "This message was deleted") {
            viewModel.toggleHeartReaction(msg)
        }
    }
}
