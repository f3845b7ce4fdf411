/*
 * Click handler that passes one fixed message to the view model's playAudio.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage

private class PlayAudioClick(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage
) : () -> Unit {
    override fun invoke() {
        viewModel.playAudio(message)
    }
}
