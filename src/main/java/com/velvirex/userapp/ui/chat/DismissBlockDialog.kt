/*
 * Dismiss callback that only writes null to confirmBlockConversation, without calling the view
 * model, so nothing is blocked.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

import com.velvirex.userapp.models.Conversation

@Suppress("KotlinFunctionName")
internal class DismissBlockDialog(
    private val confirmBlockConversation: MutableState<Conversation?>
) : () -> Unit {
    override fun invoke() {
        writeConfirmBlockConversation(confirmBlockConversation, null)
    }
}
