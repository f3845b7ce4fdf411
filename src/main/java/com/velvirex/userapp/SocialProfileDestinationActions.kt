/*
 * Builds the load step and the click callbacks for a social profile destination. profileLoadEffect
 * chooses whose posts and stats to fetch, loads the viewer's connections, and reports whether a
 * friend request is already pending. The other functions return lambdas that capture the
 * NavHostController and, when called, either navigate to a route or open a share chooser. Several
 * of them branch on isSelf, using the bare route for the viewer's own profile and adding a userId
 * query otherwise.
 */
package com.velvirex.userapp

import android.content.Context
import android.content.Intent
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.chat.FriendViewModel
import com.velvirex.userapp.ui.chat.SocialFeedViewModel
import com.velvirex.userapp.ui.chat.profileRoute
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.utils.ShareUrls

/** Loads the opened profile: its posts and stats, the viewer's follow list, and the viewed user for another's profile. */
internal fun profileLoadEffect(
    isSelf: Boolean,
    feedVm: SocialFeedViewModel,
    userId: Int,
    friendVm: FriendViewModel,
    currentUser: User?,
    onPreRequestSent: (Boolean) -> Unit,
) {
    // For one's own profile, the logged-in user's id is used, falling back to the feed view
    // model's id when currentUser is null. For someone else's profile, the passed userId is used.
    val target = if (isSelf) currentUser?.userId ?: feedVm.userId else userId
    feedVm.loadUserPosts(target)
    feedVm.loadSocialStats(target)
    // Connections are loaded for the viewer (feedVm.userId), not for the profile being shown.
    feedVm.loadConnections(feedVm.userId)
    if (!isSelf) friendVm.loadViewedUser(userId)
    // This is true only when viewing another user whose friend status is "pending_sent", and
    // always false for one's own profile. The status is read right after loadViewedUser is called,
    // so it is whatever friendVm holds at that moment.
    onPreRequestSent(!isSelf && friendVm.friendStatusOf(userId) == "pending_sent")
}

internal fun editProfileAction(
    userId: Int, isSelf: Boolean, name: String, image: String, navController: NavHostController, viewedUser: User?,
): () -> Unit = { if (isSelf) navController.navigate(Screen.EditProfile.route) }

/**
 * Own profile opens followers with no query, while another's adds one. For example, userId 42
 * gives "social_connections/followers?userId=42".
 */
internal fun friendAction(isSelf: Boolean, userId: Int, navController: NavHostController): () -> Unit =
    { navController.navigate(if (isSelf) "social_connections/followers" else "social_connections/followers?userId=$userId") }

internal fun secondaryFriendAction(isSelf: Boolean, userId: Int, navController: NavHostController): () -> Unit =
    { navController.navigate(if (isSelf) "social_connections/following" else "social_connections/following?userId=$userId") }

internal fun messageAction(navController: NavHostController): (Int, String, String?) -> Unit =
    { id, name, avatar -> navController.navigate(Screen.Chat.createRoute(id, name, avatar)) }

/** Calls are placed from the chat with the user. */
internal fun callAction(navController: NavHostController): (Int, String, String?) -> Unit = messageAction(navController)

/**
 * The shared text is the name followed by the profile URL built from the id.
 * FLAG_ACTIVITY_NEW_TASK is added because the chooser is started from the controller's context,
 * which need not be an Activity.
 */
internal fun shareAction(navController: NavHostController): (Int, String) -> Unit = { id, name ->
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "$name: ${ShareUrls.profile(id.toString())}")
    navController.context.startActivity(Intent.createChooser(intent, "Share profile").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

internal fun reportAction(context: Context, navController: NavHostController): (Int) -> Unit =
    { navController.navigate(Screen.Support.route) }

internal fun followAction(feedVm: SocialFeedViewModel, navController: NavHostController): (Int, String, String?) -> Unit =
    { id, name, avatar -> navController.navigate(profileRoute(id, name, avatar)) }

internal fun settingsAction(navController: NavHostController): () -> Unit = { navController.navigate(Screen.Settings.route) }
