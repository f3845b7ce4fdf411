/*
 * Wraps the inner text field that is passed in, adding a hint while the shared message state is
 * empty.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

/** Draws the composer placeholder beneath the text field. */
internal class AiAssistantInputField(
    private val message: MutableState<String>,
) : @Composable (@Composable () -> Unit) -> Unit {
    @Composable
    override fun invoke(
        innerTextField: @Composable () -> Unit,
    ) {
        // The hint goes away as soon as any character, even a space, is typed.
        if (message.value.isEmpty()) {
            Text(
                text = "Type a message...",
                color = aiTextDim,
                fontSize = 16.sp,
            )
        }
        // Drawn after the hint, so the field is layered above it.
        innerTextField()
    }
}
