package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

/**
 * Toggles one id in the selected set and clears the reaction target. With {1, 2}, id 2 gives {1}
 * and id 4 gives {1, 2, 4}.
 */
private class SelectReactionCallback(
    private val selectedIdsState: MutableState<Set<Long>>,
    private val reactionTargetState: MutableState<ChatMessage?>
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        selectedIdsState.value = if (id in selectedIdsState.value) selectedIdsState.value - id else selectedIdsState.value + id
        reactionTargetState.value = null
    }
}
