package com.velvirex.userapp

import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.ui.navigation.Screen

/**
 * Opens the group-chat creation screen for the conversation's user.
 */
private class CreateGroupChatOpener(
    private val navController: androidx.navigation.NavHostController,
) : (Conversation) -> Unit {
    override fun invoke(conversation: Conversation) {
        // Only the user id goes into the route. Other conversation fields are not passed.
        navController.navigate(Screen.CreateGroupChat.createRoute(conversation.userId))
    }
}
