/*
 * Sends one check_user_status socket event per conversation, in list order, carrying that
 * conversation's userId and userType. An empty list sends nothing.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.utils.SocketManager
import org.json.JSONObject

private class ConversationStatusCheck(
    private val socket: SocketManager
) {
    suspend fun execute(conversations: List<Conversation>) {
        conversations.forEach { conversation ->
            val data = JSONObject().apply {
                put("userId", conversation.userId)
                put("userType", conversation.userType)
            }
            // The JSON payload goes in a one-element array, which becomes the emit arguments.
            socket.emit("check_user_status", arrayOf<Any>(data))
        }
    }
}
