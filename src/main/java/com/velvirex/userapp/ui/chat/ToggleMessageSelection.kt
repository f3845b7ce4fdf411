/*
 * Click handler for one message. In selection mode it flips the message's id in the selected set
 * and clears the reaction target. Otherwise it opens the menu for that message.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

private class ToggleMessageSelection(
    private val message: ChatMessage,
    private val selectionMode: Boolean,
    private val selectedIdsState: MutableState<Set<Long>>,
    private val reactionTargetState: MutableState<ChatMessage?>,
    private val selectedMessageForMenuState: MutableState<ChatMessage?>
) : () -> Unit {
    override fun invoke() {
        // A message with no id does nothing in either mode, so it can neither be selected nor open
        // the menu.
        val id = message.id ?: return
        if (selectionMode) {
            selectedIdsState.value = if (id in selectedIdsState.value) selectedIdsState.value - id else selectedIdsState.value + id
            reactionTargetState.value = null
        } else {
            selectedMessageForMenuState.value = message
        }
    }
}
