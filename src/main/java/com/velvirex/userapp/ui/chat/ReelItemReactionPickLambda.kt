/*
 * Reaction handler: hides the picker by clearing its flag, then forwards the chosen emoji string
 * to the react callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ReelItemReactionPickLambda(
    private val onReact: (String) -> Unit,
    private val showReactionPicker: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        showReactionPicker.value = false
        onReact(emoji)
    }
}
