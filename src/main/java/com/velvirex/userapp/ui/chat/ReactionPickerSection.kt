/*
 * Composable content that renders ReactionPickerTray with a select handler that hides the picker
 * and forwards the chosen emoji to onReact.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class ReactionPickerSection(private val showReactionPicker: MutableState<Boolean>, private val onReact: (String) -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Keying remember on both inputs keeps one handler instance across recompositions and
        // rebuilds it only when either input changes.
        ReactionPickerTray(onSelect = remember(showReactionPicker, onReact) { ReactionEmojiSelectAction(onReact = onReact, showReactionPicker = showReactionPicker) })
    }
}
