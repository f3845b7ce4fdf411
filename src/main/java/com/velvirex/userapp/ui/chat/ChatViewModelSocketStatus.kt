/*
 * Applies a status already mapped from a socket event to messageId and to every id in messageIds.
 * Zero or absent ids are skipped.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ChatMessage
import org.json.JSONObject

internal suspend fun ChatViewModel.applySocketStatus(data: JSONObject, mapped: ChatMessage.MessageStatus) {
    val messageId = data.optLong("messageId", 0)
    if (messageId != 0L) {
        chatRepository.updateMessageStatus(messageId, mapped)
    }
    val messageIds = data.optJSONArray("messageIds") ?: return
    for (i in 0 until messageIds.length()) {
        chatRepository.updateMessageStatus(messageIds.getLong(i), mapped)
    }
}
