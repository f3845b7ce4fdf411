/*
 * Dismiss callback that only writes null to confirmDeleteConversation, without calling the view
 * model, so nothing is deleted.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.Conversation

@Suppress("KotlinFunctionName")
internal class DismissDeleteDialog(
    private val confirmDeleteConversation: MutableState<Conversation?>
) : () -> Unit {
    override fun invoke() {
        writeConfirmDeleteConversation(confirmDeleteConversation, null)
    }
}
