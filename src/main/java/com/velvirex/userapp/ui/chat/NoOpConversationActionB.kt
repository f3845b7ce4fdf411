/*
 * Conversation callback whose invoke has an empty body, so calling it has no effect.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation

@Suppress("KotlinFunctionName")
private object NoOpConversationActionB : (Conversation) -> Unit {
    override fun invoke(it: Conversation) {
    }
}
