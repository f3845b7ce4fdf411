/*
 * Reads the first socket argument as JSON and passes the repository the userId, whether status
 * equals "online", and lastSeen.
 */
package com.velvirex.userapp.ui.chat

import org.json.JSONObject

private class UserStatusUpdate(
    private val args: Array<Any?>,
    private val viewModel: ChatListViewModel
) {
    suspend fun execute() {
        val data = args[0] as JSONObject
        val userId = data.getInt("userId")
        val status = data.getString("status")
        // Unlike getInt and getString above, optString does not throw when lastSeen is missing.
        val lastSeen = data.optString("lastSeen")
        viewModel.conversationRepository.updateUserStatus(
            userId,
            status == "online",
            lastSeen
        )
    }
}
