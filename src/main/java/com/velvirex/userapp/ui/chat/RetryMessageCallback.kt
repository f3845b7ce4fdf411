/*
 * Binds one message, so invoking this hands that same message to the view model's retry.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

internal class RetryMessageCallback(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage
) : () -> Unit {
    override fun invoke() {
        viewModel.retryMessage(message)
    }
}
