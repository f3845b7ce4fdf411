/*
 * Hides the reaction picker by setting its shared visibility flag to false whenever it is invoked.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private class CloseReactionPickerAction(private val showReactionPicker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showReactionPicker.value = false
    }
}
