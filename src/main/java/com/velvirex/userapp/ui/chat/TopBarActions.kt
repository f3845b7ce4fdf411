/*
 * Adds a delete button and a forward button to a row, each wired to a remembered action over the
 * shared chat state. Delete raises the pending multi-delete flag, and forward copies the selected
 * messages into messagesToForward. The actions read state values only when tapped.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.velvirex.userapp.models.ChatMessage

internal class TopBarActions(
    private val messages: State<List<ChatMessage>>,
    private val pendingMultiDelete: MutableState<Boolean>,
    private val selectedIds: MutableState<Set<Long>>,
    private val messagesToForward: MutableState<List<ChatMessage>>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // No keys are given, so one action instance is reused across recompositions.
        val tmp0 = remember { SetPendingMultiDeleteAction(pendingMultiDelete) }
        IconButton(
            onClick = tmp0,
            content = { Icon(Icons.Default.Delete, contentDescription = null) },
        )
        // Keyed on messages, so a new list holder yields a new action, while selectedIds and
        // messagesToForward stay as first captured.
        val tmp1 = remember(messages) { ForwardSelectedMessagesAction(messages, selectedIds, messagesToForward) }
        IconButton(
            onClick = tmp1,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null) },
        )
    }
}
