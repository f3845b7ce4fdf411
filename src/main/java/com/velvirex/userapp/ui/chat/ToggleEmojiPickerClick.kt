/*
 * Click handler that flips the emoji picker's visibility, so one button both opens and closes it.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ToggleEmojiPickerClick(private val showEmojiPicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showEmojiPicker.value = !showEmojiPicker.value
    }
}
