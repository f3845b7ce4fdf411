/*
 * Opens the reaction picker on a press by setting the shared state to true; the offset is ignored.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private class ShowReactionPickerOnPress(
    private val showReactionPicker: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        showReactionPicker.value = true
    }
}
