/*
 * Toggles the current user's reaction locally first, then posts it. If the server returns
 * reactions, they replace the local list. On failure the local change stays.
 */
package com.velvirex.userapp.ui.chat

import android.util.Log
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.models.MessageReaction

internal suspend fun ChatViewModel.toggleReaction(message: ChatMessage, cleanEmoji: String, messageId: Long) {
    val updated = message.reactions.toMutableList()
    // Each user keeps at most one reaction. The same emoji removes it, and a different emoji
    // replaces the old one.
    val existingIdx = updated.indexOfFirst { it.userId == currentUserId && it.emoji == cleanEmoji }
    if (existingIdx >= 0) {
        updated.removeAt(existingIdx)
    } else {
        updated.removeAll { it.userId == currentUserId }
        updated.add(MessageReaction(currentUserId, cleanEmoji))
    }
    applyReactionsLocal(messageId, updated)
    try {
        val resp = ApiClient.getApiService().reactToMessage(
            messageId,
            mapOf("userId" to currentUserId, "emoji" to cleanEmoji, "partnerId" to partnerId)
        ).await()
        resp.data?.let { applyReactionsLocal(messageId, it.toMutableList()) }
    } catch (e: Exception) {
        Log.w("ChatViewModel", "react API failed (local kept)", e)
    }
}
