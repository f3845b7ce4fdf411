/*
 * A no-argument function object that sets the chat picker's visibility flag to true.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

data class ShowChatPickerAction(private val showChatPicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showChatPicker.value = true }
}
