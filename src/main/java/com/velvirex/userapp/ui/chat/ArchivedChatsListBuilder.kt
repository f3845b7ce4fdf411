/*
 * Fills a LazyListScope with archived conversations. Invoking the builder adds one item per
 * conversation, and each item is a swipeable row followed by an inset divider. The click and
 * unarchive actions are forwarded with that row's own conversation.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.models.Conversation

internal class ArchivedChatsListBuilder(
    private val archivedChats: List<Conversation>,
    private val onChatClick: (Conversation) -> Unit,
    private val onUnarchive: (Conversation) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {

        // No key is passed, so items are identified only by their position.
        lazyColumn.items(
            count = archivedChats.size
        ) { index ->

            val conversation = archivedChats[index]

            SwipeableArchivedChatItem(
                conversation = conversation,
                onClick = { onChatClick(conversation) },
                onUnarchive = { onUnarchive(conversation) }
            )

            // This divider follows every row, including the last one.
            HorizontalDivider(
                modifier = Modifier.padding(start = 92.dp, end = 16.dp),
                thickness = 0.8.dp,
                color = Color(0xFFF9FAFB)
            )
        }
    }
}
