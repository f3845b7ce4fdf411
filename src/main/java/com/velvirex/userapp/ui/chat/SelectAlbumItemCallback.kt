package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

/**
 * Selects one item of an album by id: that id becomes the only selected id, the matching message
 * becomes the reaction target, and the message menu closes.
 */
private class SelectAlbumItemCallback(
    private val row: ChatRow,
    private val selectedIdsState: MutableState<Set<Long>>,
    private val reactionTargetState: MutableState<ChatMessage?>,
    private val selectedMessageForMenuState: MutableState<ChatMessage?>
) : (Long) -> Unit {
    override fun invoke(id: Long) {
        // The row must be an Album, or the cast throws. If no message has the id, the first
        // message becomes the target, or null when the album is empty.
        val target = (row as ChatRow.Album).messages.firstOrNull { it.id == id }
            ?: row.messages.firstOrNull()
        selectedIdsState.value = setOf(id)
        reactionTargetState.value = target
        selectedMessageForMenuState.value = null
    }
}
