/*
 * Builds a string key for each chat row, with a prefix naming the row kind.
 */
package com.velvirex.userapp.ui.chat

internal object ChatRowKey : (ChatRow) -> String {
    override fun invoke(row: ChatRow): String = when (row) {
        is ChatRow.Header -> "h-${row.text}"
        is ChatRow.Single -> "m-${row.message.id ?: row.message.timestamp}"
        is ChatRow.Album -> "a-${row.messages.firstOrNull()?.id}-${row.messages.size}"
    }
}
