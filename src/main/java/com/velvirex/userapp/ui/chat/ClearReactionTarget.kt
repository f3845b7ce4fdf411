/*
 * A no-argument callback that sets the shared reaction target to null; composables reading that
 * state recompose with no target.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

class ClearReactionTarget(
    private val reactionTarget: MutableState<ChatMessage?>
) : () -> Unit {
    override fun invoke() {
        reactionTarget.value = null
    }
}
