/*
 * Fills the chat's overflow dropdown with three items: Block and Clear chat only raise
 * confirmation flags, while Report acts at once through the view model. Every item sets showMenu
 * to false, so picking any one closes the menu.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
internal fun ColumnScope.ChatMenuContent(
    confirmBlock: MutableState<Boolean>,
    showMenu: MutableState<Boolean>,
    viewModel: ChatViewModel,
    confirmClearChat: MutableState<Boolean>,
) {
    DropdownMenuItem(
        text = { Text("Block") },
        onClick = remember { ConfirmBlockMenuItemClick(confirmBlock, showMenu) },
    )
    // This handler is not remembered, so a new one is built on each recomposition with the current
    // viewModel.
    DropdownMenuItem(
        text = { Text("Report") },
        onClick = ReportUserMenuItemClick(viewModel, showMenu),
    )
    DropdownMenuItem(
        text = { Text("Clear chat") },
        onClick = remember { ConfirmClearChatMenuItemClick(confirmClearChat, showMenu) },
    )
}
