/*
 * Handles an emoji pick for the target message captured at construction, so each target message
 * needs its own instance.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

class ReactionEmojiSelected(
    private val viewModel: ChatViewModel,
    private val target: ChatMessage,
    private val selectedIds: MutableState<Set<Long>>,
    private val reactionTarget: MutableState<ChatMessage?>
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        // The reaction is toggled first. Then the multi-selection is emptied and the reaction
        // target is cleared, which resets the picker state.
        viewModel.toggleReaction(target, emoji)
        selectedIds.value = emptySet()
        reactionTarget.value = null
    }
}
