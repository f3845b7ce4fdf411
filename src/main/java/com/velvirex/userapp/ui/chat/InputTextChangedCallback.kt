/*
 * Text field callback that stores each new value and reports the typing state to the view model.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class InputTextChangedCallback(private val viewModel: ChatViewModel, private val inputText: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        inputText.value = it
        // Clearing the field, for example by deleting the last character, sends false.
        viewModel.sendTypingStatus(it.isNotEmpty())
    }
}
