/*
 * Renders the story viewer destination, reading name, url and avatar arguments from the back stack
 * entry and wiring close, promotion and store-purchase callbacks to their navigation actions.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.StoryViewScreen

internal class StoryViewRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing name falls back to "User", while url and avatar stay null when absent; the url
        // argument feeds the avatar parameter and the avatar argument feeds avatarUrl.
        StoryViewScreen(
            name = backStackEntry.arguments?.getString("name") ?: "User",
            avatar = backStackEntry.arguments?.getString("url"),
            avatarUrl = backStackEntry.arguments?.getString("avatar"),
            onClose = StoryCloseAction(navController),
            onOpenPromotion = OpenPromotionStory(navController),
            onBuyFromStore = StoryChatNavigate(navController),
        )
    }
}
