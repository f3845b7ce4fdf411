/*
 * Selects one message whose id is not null. Deleted messages are added to the current selection
 * and leave no reaction target. Any other message replaces the selection and becomes the reaction
 * target.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

private class SelectMessageClick(
    private val message: ChatMessage,
    private val selectedIdsState: MutableState<Set<Long>>,
    private val reactionTargetState: MutableState<ChatMessage?>,
    private val selectedMessageForMenuState: MutableState<ChatMessage?>
) : () -> Unit {
    override fun invoke() {
        val id = message.id ?: return
        if (message.content == "This message was deleted") {
            // For example, a selection of {3} plus deleted id 5 gives {3, 5}.
            selectedIdsState.value = selectedIdsState.value + id
            reactionTargetState.value = null
        } else {
            selectedIdsState.value = setOf(id)
            reactionTargetState.value = message
        }
        // The message menu is closed in both branches.
        selectedMessageForMenuState.value = null
    }
}
