/*
 * Shows the reels viewer focused on one post: it picks a shared feed ViewModel, reads the postId
 * argument and maps the screen's callbacks to navigation calls or to PromotionNavigator.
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
 * Reels viewer opened for a single post. Uses the social route's back stack
 * entry as ViewModelStoreOwner when it exists, so the SocialFeedViewModel is
 * shared with the social screen; otherwise falls back to the current owner.
 */
@Composable
fun AnimatedContentScope.ReelsPostRoute(
    navController: NavHostController,
    entry: NavBackStackEntry
) {
    // Without keys, remember does this lookup once per composition; getBackStackEntry throws when
    // no "social" entry exists, and runCatching turns that into null so the local owner is used
    // instead.
    val socialStoreOwner = remember {
        runCatching { navController.getBackStackEntry("social") }.getOrNull()
    } ?: checkNotNull(LocalViewModelStoreOwner.current)
    // Scoped to the chosen owner, so while the social entry stays on the stack this returns the
    // instance that screen holds.
    val socialViewModel: SocialFeedViewModel = viewModel(socialStoreOwner)
    val postIdArg = entry.arguments?.getString("postId")
    // postId is null when the entry has no such argument, and it is passed on unchanged as reelId;
    // profile links run name and avatar through Uri.encode so characters like & cannot split the
    // query.
    ReelsViewScreen(
        onBack = { navController.popBackStack() },
        onOpenSocialProfile = {
            navController.navigate("social_profile")
        },
        onOpenSocialFeed = {
            navController.navigate("home") {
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
        reelId = postIdArg,
        onOpenAd = { ad -> PromotionNavigator.openAd(navController, ad) }
    )
}
