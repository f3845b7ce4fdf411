/*
 * Stores the given message in selectedMessageForMenu, replacing any earlier choice; this callback
 * never sets it back to null.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

class SelectMessageForMenu(
    private val selectedMessageForMenu: MutableState<ChatMessage?>
) : (ChatMessage) -> Unit {
    override fun invoke(msg: ChatMessage) {
        selectedMessageForMenu.value = msg
    }
}
