/*
 * Marks messages DELIVERED in the repository for both payload forms, a single messageId and a
 * messageIds array, which may appear together.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage
import org.json.JSONObject

/** Marks the messages named in the socket payload as DELIVERED. */
internal suspend fun ChatViewModel.markSocketDelivered(data: JSONObject) {
    // A missing or zero messageId is skipped rather than sent to the repository.
    val id = data.optLong("messageId", 0)
    if (id != 0L) {
        chatRepository.updateMessageStatus(id, ChatMessage.MessageStatus.DELIVERED)
    }
    // Without an array the single id was the whole update.
    val arr = data.optJSONArray("messageIds") ?: return
    for (i in 0 until arr.length()) {
        chatRepository.updateMessageStatus(arr.getLong(i), ChatMessage.MessageStatus.DELIVERED)
    }
}
