package com.velvirex.userapp

import com.velvirex.userapp.models.Conversation

/**
 * Opens the social profile of the conversation's user; conversations
 * without a valid user id are ignored.
 */
private class SocialProfileOpener(
    private val navController: androidx.navigation.NavHostController,
) : (Conversation) -> Unit {
    override fun invoke(conversation: Conversation) {
        // User ids of zero or below are not opened. The tap does nothing.
        if (conversation.userId <= 0) return
        // Encoded so names with '&' or '=' don't split the query. A null avatar is sent empty.
        val name = android.net.Uri.encode(conversation.userName ?: "User")
        val avatar = android.net.Uri.encode(conversation.userAvatar ?: "")
        navController.navigate(
            "social_profile?userId=${conversation.userId}&name=$name&avatar=$avatar",
        )
    }
}
