/*
 * Stores each new text from the story input field in the shared story text state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class StoryTextChangeHandler(
    private val storyTextState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        storyTextState.value = text
    }
}
