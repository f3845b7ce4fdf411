/*
 * Hides the picker and then calls onLike, so choosing like from the picker also closes it.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class ReactionPickerLikeAction(private val onLike: () -> Unit, private val showReactionPicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showReactionPicker.value = false; onLike()
    }
}
