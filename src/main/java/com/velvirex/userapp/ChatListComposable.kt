/*
 * Renders the chat list screen as a navigation destination. It passes six callback objects, each
 * built from the same navigation controller, so every screen event is handled by its own object
 * rather than by an inline lambda.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.chat.ChatListScreen

class ChatListComposable(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(it: NavBackStackEntry) {
        ChatListScreen(
            onConversationClick = ChatListAction1(navController),
            onSocialProfileNavigate = ChatListAction2(navController),
            onBack = ChatListAction3(navController),
            onOpenNotifications = ChatListAction4(navController),
            onOpenVoiceCalls = ChatListAction5(navController),
            onCreateGroupChat = ChatListAction6(navController),
        )
    }
}
