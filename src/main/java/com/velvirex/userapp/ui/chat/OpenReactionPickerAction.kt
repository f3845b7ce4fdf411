/*
 * Shows the reaction picker by setting the shared visibility flag to true, which
 * CloseReactionPickerAction sets back to false.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class OpenReactionPickerAction(private val showReactionPicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showReactionPicker.value = true
    }
}
