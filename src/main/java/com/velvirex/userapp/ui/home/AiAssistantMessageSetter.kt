/*
 * Writes each new text into the shared composer state, replacing whatever it held.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

/** Updates the composer field. */
internal class AiAssistantMessageSetter(
    private val message: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        message.value = text
    }
}
