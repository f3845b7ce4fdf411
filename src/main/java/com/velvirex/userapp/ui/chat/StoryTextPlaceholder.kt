/*
 * Decorates the story text field by showing a grey hint while the shared text is empty.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal class StoryTextPlaceholder(
    private val storyTextState: MutableState<String>
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        if (storyTextState.value.isEmpty()) {
            Text(
                text = "What's on your mind?",
                color = Color.Gray,
                fontSize = 16.sp
            )
        }
        // This runs on every path, so the editable field is always drawn, after the hint when the
        // hint shows.
        innerTextField()
    }
}
