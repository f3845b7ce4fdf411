/*
 * Renders the group chat creation screen as a navigation destination. It reads the seed user from
 * the route and, once a group is opened, replaces this screen with that group's chat.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.chat.CreateGroupChatScreen
import com.velvirex.userapp.ui.navigation.Screen

class CreateGroupChatComposable(private val navController: NavHostController) {
    @Composable
    fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing seedUserId becomes 0. This screen is popped before the chat is pushed, so Back
        // from the chat skips group creation, and an unnamed group shows as Group chat.
        CreateGroupChatScreen(
            seedUserId = backStackEntry.arguments?.getInt("seedUserId") ?: 0,
            onBack = { navController.popBackStack() },
            onOpenGroup = { group ->
                navController.popBackStack()
                navController.navigate(
                    Screen.Chat.createRoute(
                        userId = group.userId,
                        userName = group.userName ?: "Group chat",
                        userAvatar = group.userAvatar,
                        groupId = group.groupId,
                    )
                )
            },
        )
    }
}
