/*
 * A callable dismiss handler that resets the shared clear-chat confirmation flag to false.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class DismissConfirmClearAction(
    private val confirmClearChat: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        confirmClearChat.value = false
    }
}
