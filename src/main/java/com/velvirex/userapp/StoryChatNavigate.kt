/*
 * Callback that leaves the story viewer for a chat with the given user by clearing the story
 * session, popping the viewer and opening the chat route.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.StorySession

internal class StoryChatNavigate(private val navController: NavHostController) : (Int, String, String?) -> Unit {
    override fun invoke(userId: Int, userName: String, avatarUrl: String?) {
        StorySession.clear()
        // Popping first drops the current entry, so back from the chat does not return to it.
        navController.popBackStack()
        navController.navigate(Screen.Chat.createRoute(userId, userName, avatarUrl))
    }
}
