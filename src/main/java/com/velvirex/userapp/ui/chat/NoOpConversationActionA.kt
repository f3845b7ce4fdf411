/*
 * Conversation callback that ignores its argument and does nothing when invoked.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

@Suppress("KotlinFunctionName")
private object NoOpConversationActionA : (Conversation) -> Unit {
    override fun invoke(it: Conversation) {
    }
}
