/*
 * Emoji picker callback that adds the chosen emoji to the input text and then closes the picker.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class EmojiSelectedCallback(private val inputText: MutableState<String>, private val showEmojiPicker: MutableState<Boolean>) : (String) -> Unit {
    override fun invoke(it: String) {
        // This appends rather than replaces, so input "Hi" plus ":)" gives "Hi:)".
        inputText.value += it
        showEmojiPicker.value = false
    }
}
