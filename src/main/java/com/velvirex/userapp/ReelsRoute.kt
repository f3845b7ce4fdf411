/*
 * Shows the reels list with no target post, sharing the SocialFeedViewModel with the social screen
 * and turning the screen's callbacks into navigation calls.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.ReelsViewScreen
import com.velvirex.userapp.ui.chat.SocialFeedViewModel
import com.velvirex.userapp.utils.PromotionNavigator

/**
 * Reels list reuses the social route's ViewModelStore when the social entry
 * is on the back stack, so the SocialFeedViewModel is shared with it.
 * Otherwise the current ViewModelStoreOwner is used.
 */
@Composable
fun AnimatedContentScope.ReelsRoute(
    navController: NavHostController,
    entry: NavBackStackEntry
) {
    // When the social route is absent, getBackStackEntry throws; the null from runCatching falls
    // through to the local owner, and checkNotNull fails only when the composition provides none.
    val socialStoreOwner = remember {
        runCatching { navController.getBackStackEntry("social") }.getOrNull()
    } ?: checkNotNull(LocalViewModelStoreOwner.current)
    // Because the store comes from the owner, leaving and reopening reels while social stays on
    // the stack keeps the same feed state.
    val socialViewModel: SocialFeedViewModel = viewModel(socialStoreOwner)

    ReelsViewScreen(
        onBack = { navController.popBackStack() },
        onOpenSocialProfile = {
            navController.navigate("social_profile")
        },
        onOpenSocialFeed = {
            navController.navigate("home") {
                // A non-inclusive popUpTo keeps the existing home entry and drops those above it;
                // launchSingleTop then reuses that entry rather than adding a second home.
                popUpTo("home") { inclusive = false }
                launchSingleTop = true
            }
        },
        onOpenUserProfile = { userId, userName, avatarUrl ->
            val encodedName = Uri.encode(userName)
            val encodedAvatar = Uri.encode(avatarUrl ?: "")
            navController.navigate("social_profile?userId=$userId&name=$encodedName&avatar=$encodedAvatar")
        },
        onCreatePost = {
            navController.navigate("create_post")
        },
        reelsViewModel = socialViewModel,
        onOpenAd = { sponsoredAd ->
            PromotionNavigator.openAd(navController, sponsoredAd)
        }
    )
}
