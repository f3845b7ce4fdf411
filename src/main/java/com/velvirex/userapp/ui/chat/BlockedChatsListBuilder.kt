/*
 * Fills a LazyListScope with blocked conversations. Each index adds a swipeable row whose unblock
 * action is bound to that row's conversation, followed by a divider. Unlike the archived list,
 * these rows take no click action.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.models.Conversation

internal class BlockedChatsListBuilder(
    private val blockedChats: List<Conversation>,
    private val onUnblock: (Conversation) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) {

        lazyColumn.items(
            count = blockedChats.size
        ) { index ->

            val conversation = blockedChats[index]

            SwipeableBlockedChatItem(
                conversation = conversation,
                onUnblock = { onUnblock(conversation) }
            )

            // This divider follows every row, including the last one. At 0.5.dp it is thinner than
            // the archived list's divider.
            HorizontalDivider(
                modifier = Modifier.padding(start = 92.dp, end = 16.dp),
                thickness = 0.5.dp,
                color = Color(0xFFF9FAFB)
            )
        }
    }
}
