/*
 * Callable action that copies the currently selected chat messages into shared forward state,
 * reading both the list and the selection only when invoked.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.velvirex.userapp.models.ChatMessage

internal class ForwardSelectedMessagesAction(
    private val messages: State<List<ChatMessage>>,
    private val selectedIds: MutableState<Set<Long>>,
    private val messagesToForward: MutableState<List<ChatMessage>>,
) : () -> Unit {
    override fun invoke() {
        // Only real messages that are currently selected are forwarded; date headers are skipped.
        val selected = messages.value.filter { !it.isDateHeader && it.id != null && it.id in selectedIds.value }
        // An empty result leaves messagesToForward unchanged; for example, selected ids that match
        // no loaded message keep the previous value.
        if (selected.isNotEmpty()) {
            messagesToForward.value = selected
        }
    }
}
