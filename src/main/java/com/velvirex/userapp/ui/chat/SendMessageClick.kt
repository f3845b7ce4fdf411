/*
 * Send button handler that passes the current input to the view model and then empties the field.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class SendMessageClick(private val viewModel: ChatViewModel, private val inputText: MutableState<String>) : () -> Unit {
    override fun invoke() {
        // The text is read before it is cleared. Swapping these lines would send an empty string.
        viewModel.sendMessage(inputText.value)
        inputText.value = ""
    }
}
