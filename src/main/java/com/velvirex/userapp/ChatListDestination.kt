/*
 * Wires the chat list screen's callbacks to navigation. Conversations open the chat route, stories
 * open the story viewer, sponsored ads go to PromotionNavigator, and profile and group-creation
 * taps push their own routes, with user text encoded so characters such as & or / cannot break the
 * query.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.ChatListScreen
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.PromotionNavigator
import com.velvirex.userapp.utils.StorySession
import java.net.URLEncoder

/**
 * backStackEntry is not read here; the suppression only silences the unused-parameter warning.
 */
@Composable
fun AnimatedContentScope.ChatListDestination(navController: NavHostController, @Suppress("UNUSED_PARAMETER") backStackEntry: NavBackStackEntry) {
    // groupId is passed only for group conversations. For stories, StorySession.current is
    // assigned before navigate, admin stories show a fixed name, and a null avatar leaves the
    // avatar value empty.
    ChatListScreen(
        onBack = { navController.popBackStack() },
        onOpenConversation = { c ->
            navController.navigate(
                Screen.Chat.createRoute(
                    userId = c.userId,
                    userName = c.userName ?: "User",
                    avatar = c.userAvatar,
                    userType = c.userType,
                    groupId = if (c.isGroup) c.groupId else null
                )
            )
        },
        onOpenStory = { story ->
            StorySession.current = story
            val cover = story.coverImageUrl()
            val name = if (story.isAdminStory()) "Sample Network" else (story.userName ?: story.title)
            navController.navigate(
                "story_view/${URLEncoder.encode(name, "UTF-8")}" +
                    "?url=${URLEncoder.encode(cover, "UTF-8")}" +
                    "&avatar=${story.userAvatar?.let { URLEncoder.encode(it, "UTF-8") } ?: ""}"
            )
        },
        onOpenSponsoredAd = { ad -> PromotionNavigator.openAd(navController, ad) },
        onOpenUserProfile = { conv ->
            if (conv.userId > 0) {
                // A conversation with a userId of zero or less does nothing on tap. Uri.encode
                // turns a space into %20, so New user becomes New%20user, unlike the + that
                // URLEncoder gives in the story route.
                val nameEnc = Uri.encode(conv.userName ?: "User")
                val avatarEnc = Uri.encode(conv.userAvatar ?: "")
                navController.navigate(
                    "social_profile?userId=${conv.userId}&name=$nameEnc&avatar=$avatarEnc"
                )
            }
        },
        onCreateGroup = { conv ->
            navController.navigate(Screen.CreateGroupChat.createRoute(seedUserId = conv.userId))
        },
    )
}
