/*
 * Turns a tapped conversation into navigation to the chat screen, building the route from the
 * conversation's user fields.
 */
package com.velvirex.userapp

import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.ui.navigation.Screen

private class ConversationChatOpener(
    private val navController: androidx.navigation.NavHostController,
) : (Conversation) -> Unit {
    override fun invoke(conversation: Conversation) {
        // A missing user name falls back to "User", and groupId is passed only for group
        // conversations, otherwise null.
        navController.navigate(
            Screen.Chat.createRoute(
                userId = conversation.userId,
                userName = conversation.userName ?: "User",
                avatar = conversation.userAvatar,
                userType = conversation.userType,
                groupId = if (conversation.isGroup) conversation.groupId else null,
            ),
        )
    }
}
