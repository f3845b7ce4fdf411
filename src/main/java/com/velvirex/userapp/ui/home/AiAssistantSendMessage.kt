package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

/** Sends the current composer text and clears the field. */
internal class AiAssistantSendMessage(
    private val viewModel: AiAssistantViewModel,
    private val message: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val text = message.value
        // The text is read first, so clearing the field cannot change what gets sent.
        message.value = ""
        viewModel.send(text)
    }
}
