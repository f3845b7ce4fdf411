/*
 * Reply click handler that makes this message the reply target, but only when selection mode is
 * off.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private class ReplyClick(
    private val selectionMode: Boolean,
    private val viewModel: ChatViewModel,
    private val message: ChatMessage
) : () -> Unit {
    override fun invoke() {
        if (!selectionMode) viewModel.setReplyTo(message)
    }
}
