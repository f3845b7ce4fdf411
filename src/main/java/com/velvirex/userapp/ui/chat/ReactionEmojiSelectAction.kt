/*
 * Hides the picker before passing the chosen emoji string to onReact, so a single selection also
 * closes the tray.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class ReactionEmojiSelectAction(private val onReact: (String) -> Unit, private val showReactionPicker: MutableState<Boolean>) : (String) -> Unit {
    override fun invoke(it: String) {
        showReactionPicker.value = false; onReact(it)
    }
}
