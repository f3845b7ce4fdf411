/*
 * Builds the content for the SocialConnectionsScreen destination. It reads the "tab" argument,
 * defaulting to "followers", and the "userId" argument, parsed as an int and 0 when missing or not
 * numeric. The SocialFeedViewModel comes from the "social" back stack entry when present, else
 * from the current owner, so both screens can share one instance. Row taps open that user's
 * profile and the back button pops the stack.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.SocialConnectionsScreen
import com.velvirex.userapp.ui.chat.SocialFeedViewModel

internal fun SocialConnectionsRoute(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val tab = backStackEntry.arguments?.getString("tab") ?: "followers"
    // Share the view model with the "social" destination when it is on the back stack
    val socialBackEntry = remember {
        // A missing "social" entry makes getBackStackEntry throw; that becomes null here, and
        // remember runs the lookup only once.
        runCatching { navController.getBackStackEntry("social") }.getOrNull()
    }
    val socialOwner = socialBackEntry ?: checkNotNull(LocalViewModelStoreOwner.current)
    val socialViewModel: SocialFeedViewModel = if (socialOwner is HasDefaultViewModelProviderFactory) {
        viewModel(viewModelStoreOwner = socialOwner, extras = socialOwner.defaultViewModelCreationExtras)
    } else {
        // Owners without a default factory get empty creation extras.
        viewModel(viewModelStoreOwner = socialOwner, extras = CreationExtras.Empty)
    }
    SocialConnectionsScreen(
        initialTab = tab,
        profileUserId = backStackEntry.arguments?.getString("userId")?.toIntOrNull() ?: 0,
        onBackClick = socialConnectionsBack(navController),
        onPersonClick = socialConnectionsOpenProfile(navController),
        feedViewModel = socialViewModel
    )
}

private fun socialConnectionsBack(navController: NavHostController): () -> Unit = { navController.popBackStack() }

/** A row opens that person's profile (the row holds the user id as text). */
private fun socialConnectionsOpenProfile(navController: NavHostController): (String) -> Unit =
    { id -> navController.navigate("social_profile?userId=$id") }

/**
 * Private alias that lets this file name NavBackStackEntry without an import; it is visible only
 * inside this file.
 */
private typealias NavBackStackEntry = androidx.navigation.NavBackStackEntry
