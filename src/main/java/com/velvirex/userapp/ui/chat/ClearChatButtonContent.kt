/*
 * Wraps a Compose text button as a callable object, so the dialog can use it like a composable
 * function and pass in its own label content.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Confirm button of the clear-chat dialog: closes the dialog and clears the chat.
 */
internal class ClearChatButtonContent(
    private val viewModel: ChatViewModel,
    private val confirmClearChat: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(label: @Composable RowScope.() -> Unit) {
        // The click resets the shared flag to false before calling clearChat, which hides any
        // dialog that reads that flag.
        TextButton(
            onClick = {
                confirmClearChat.value = false
                viewModel.clearChat()
            },
            content = label
        )
    }
}
