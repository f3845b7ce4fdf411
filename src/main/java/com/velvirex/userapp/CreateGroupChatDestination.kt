/*
 * Shows the group-creation screen seeded with the seedUserId argument, or 0 when arguments are
 * absent, and opens the new group's chat once it is created.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.CreateGroupChatScreen
import com.velvirex.userapp.ui.navigation.Screen

@Composable
fun AnimatedContentScope.CreateGroupChatDestination(navController: NavHostController, backStackEntry: NavBackStackEntry) {
    CreateGroupChatScreen(
        seedUserId = backStackEntry.arguments?.getInt("seedUserId") ?: 0,
        onBackClick = { navController.popBackStack() },
        onGroupCreated = { group ->
            navController.popBackStack()
            navController.navigate(
                Screen.Chat.createRoute(
                    userId = group.userId,
                    userName = group.userName ?: "Group chat",
                    avatar = group.userAvatar,
                    groupId = group.groupId,
                )
            )
        },
    )
}
