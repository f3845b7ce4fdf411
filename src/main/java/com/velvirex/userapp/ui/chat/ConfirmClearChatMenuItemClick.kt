/*
 * Menu item handler that raises the clear-chat confirmation flag and collapses the menu, without
 * clearing anything itself.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class ConfirmClearChatMenuItemClick(private val confirmClearChat: MutableState<Boolean>, private val showMenu: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirmClearChat.value = true
        showMenu.value = false
    }
}
