/*
 * Click handler that passes one fixed message to the view model's openMedia.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private class OpenMediaClick(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage
) : () -> Unit {
    override fun invoke() {
        viewModel.openMedia(message)
    }
}
