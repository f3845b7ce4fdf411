/*
 * Builds the action slot for the chat list top bar. It shows a round light-grey menu button with a
 * 180dp dropdown anchored beneath it. The dropdown holds an archived item and, below a thin
 * divider, a blocked item. All state lives in three caller-owned MutableState<Boolean> flags. The
 * dropdown only reads isMenuExpanded, so the menu opens and closes purely through writes to that
 * flag, while the item callbacks receive the bottom-sheet flags the caller observes.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Returns the slot lambda instead of emitting UI, so the remember calls run inside the caller's
 * composition. Because remember has no keys, each callback is built once and keeps the state
 * objects passed at first composition.
 */
internal fun chatListScreenTopBarActions(
    isMenuExpanded: MutableState<Boolean>,
    showArchivedBottomSheet: MutableState<Boolean>,
    showBlockedBottomSheet: MutableState<Boolean>
): @Composable RowScope.() -> Unit = {
    Box(contentAlignment = Alignment.TopStart) {
        IconButton(
            onClick = remember { chatListMenuButtonAction(isMenuExpanded) },
            modifier = Modifier
                .padding(8.dp)
                .size(44.dp)
                .clip(CircleShape)
                .background(Color(0xFFF9FAFB)),
            content = chatListMenuButtonIcon()
        )

        // Reading isMenuExpanded.value here makes this scope recompose whenever the flag changes,
        // so visibility follows the flag.
        DropdownMenu(
            expanded = isMenuExpanded.value,
            onDismissRequest = remember { chatListMenuDismissAction(isMenuExpanded) },
            modifier = Modifier
                .width(180.dp)
                .background(Color.White, RoundedCornerShape(16.dp))
                .border(1.dp, Color(0xFFF3F4F6), RoundedCornerShape(16.dp))
        ) {
            DropdownMenuItem(
                text = chatListArchivedText(),
                onClick = remember { chatListArchivedItemAction(isMenuExpanded, showArchivedBottomSheet) },
                leadingIcon = chatListArchivedIcon()
            )
            HorizontalDivider(
                thickness = 0.5.dp,
                color = Color(0xFFF3F4F6)
            )
            DropdownMenuItem(
                text = chatListBlockedText(),
                onClick = remember<() -> Unit> {
                    {
                        // Close the menu and open the blocked chats sheet
                        isMenuExpanded.value = false
                        // Nothing here sets the sheet flag back, so it stays true until other code
                        // clears it.
                        showBlockedBottomSheet.value = true
                    }
                },
                leadingIcon = chatListBlockedIcon()
            )
        }
    }
}
