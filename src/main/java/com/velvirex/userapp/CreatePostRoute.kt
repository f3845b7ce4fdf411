/*
 * Builds the content for the create-post destination: it resolves a view model store owner, gets a
 * FriendViewModel and a SocialFeedViewModel from it, and hands them to CreatePostScreen with back
 * and cancel callbacks that both pop the stack. When the "social" entry is on the back stack, both
 * view models come from that entry, so this screen works on the same instances that destination
 * uses; otherwise they are scoped to the current composition's owner.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.CreatePostScreen
import com.velvirex.userapp.ui.chat.FriendViewModel
import com.velvirex.userapp.ui.chat.SocialFeedViewModel

internal fun CreatePostRoute(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    // Share the view models with the "social" destination when it is on the back stack
    val socialBackEntry = remember {
        // getBackStackEntry throws when no such entry exists, so runCatching turns that case into
        // null, and remember keeps the lookup from running again on recomposition.
        runCatching { navController.getBackStackEntry("social") }.getOrNull()
    }
    val socialOwner = socialBackEntry ?: checkNotNull(LocalViewModelStoreOwner.current)
    val friendViewModel: FriendViewModel = if (socialOwner is HasDefaultViewModelProviderFactory) {
        viewModel(viewModelStoreOwner = socialOwner, extras = socialOwner.defaultViewModelCreationExtras)
    } else {
        viewModel(viewModelStoreOwner = socialOwner, extras = CreationExtras.Empty)
    }
    val socialViewModel: SocialFeedViewModel = if (socialOwner is HasDefaultViewModelProviderFactory) {
        viewModel(viewModelStoreOwner = socialOwner, extras = socialOwner.defaultViewModelCreationExtras)
    } else {
        viewModel(viewModelStoreOwner = socialOwner, extras = CreationExtras.Empty)
    }
    CreatePostScreen(
        onBack = CreatePostBackAction(navController),
        onCancel = CreatePostCancelAction(navController),
        friendViewModel = friendViewModel,
        viewModel = socialViewModel
    )
}
