/*
 * Builds the hashtag feed's content: the "tag" argument is decoded (empty when missing) and passed
 * to HashtagFeedScreen with callbacks for going back, opening another hashtag, a profile or a
 * reel.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.chat.HashtagFeedScreen

internal fun HashtagFeedRoute(
    navController: NavHostController
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val tag = Uri.decode(backStackEntry.arguments?.getString("tag").orEmpty())
    HashtagFeedScreen(
        tag = tag,
        onBackClick = HashtagBackAction(navController),
        onHashtagClick = HashtagSelectAction(navController),
        onUserClick = SocialProfileOpenAction(navController),
        onOpenReel = ReelOpenAction(navController)
    )
}
