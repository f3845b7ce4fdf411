/*
 * Builds the composable body for the profile destination. It reads userId, name and avatar from
 * the back-stack arguments and gets friend and feed view models, scoped to the "social" entry when
 * that entry exists. It collects their flows and, together with a local preRequestSent flag,
 * derives a friend status string. That status and the isSelf flag decide which callbacks
 * SocialProfileScreen receives. Three LaunchedEffects load the profile and show toasts for action
 * messages, clearing each message after it is shown.
 */
package com.velvirex.userapp

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.chat.FriendViewModel
import com.velvirex.userapp.ui.chat.SocialFeedViewModel
import com.velvirex.userapp.ui.chat.SocialProfileScreen

/**
 * Returns a lambda rather than composing directly, so the captured navController serves both the
 * back-stack lookup and every navigation callback.
 */
internal fun MainActivityOnCreateProfileDestination(navController: NavHostController): @Composable() ((AnimatedContentScope.(NavBackStackEntry) -> Unit)) {
    return { backStackEntry ->
        // Share view models with the "social" destination when it is on the back stack
        val parentBackStackEntry = remember {
            // getBackStackEntry throws when no entry matches the route, and the catch turns that
            // into null. Because remember has no key, the lookup runs only once while this
            // destination stays in composition.
            try {
                navController.getBackStackEntry("social")
            } catch (e: Throwable) { null }
        }
        // Without a "social" entry, the view models belong to the current owner, and checkNotNull
        // throws if no owner is provided.
        val profileStoreOwner = parentBackStackEntry ?: checkNotNull(LocalViewModelStoreOwner.current)
        // Despite its name, this holds creation extras and not a factory. The owner's default
        // extras are used when it provides them; otherwise CreationExtras.Empty is used.
        val profileFactory = profileStoreOwner.let {
            if (it is HasDefaultViewModelProviderFactory)
                (it as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
            else CreationExtras.Empty
        }

        // Both view models use the same owner, so when "social" is on the back stack they are the
        // same instances that screen uses.
        val friendVm: FriendViewModel = viewModel(viewModelStoreOwner = profileStoreOwner, extras = profileFactory)
        val feedVm: SocialFeedViewModel = viewModel(viewModelStoreOwner = profileStoreOwner, extras = profileFactory)

        val currentUser by friendVm.currentUser.collectAsState()
        val followingList by feedVm.following.collectAsState()
        val viewedUser by friendVm.viewedUser.collectAsState()

        // Collect friends and friend requests
        val friendsList by friendVm.friends.collectAsState()
        val requestsList by friendVm.requests.collectAsState()
        // Read as a plain property rather than collected, so its changes reach the effect below
        // only through its key.
        val profileActionMessage = friendVm.actionMessage

        // A missing or non-numeric userId becomes 0, for example "abc" becomes 0, which isSelf
        // then treats as the user's own profile.
        val userIdStr = backStackEntry.arguments?.getString("userId")?.toIntOrNull() ?: 0
        val context = LocalContext.current

        // Keyed on the id, so opening a different profile resets the flag to false.
        var preRequestSent by remember(userIdStr) { mutableStateOf(false) }

        // A missing argument decodes to "", which ifBlank later turns into null for the screen.
        val decodedName = Uri.decode(backStackEntry.arguments?.getString("name") ?: "")
        val decodedProfileImage = Uri.decode(backStackEntry.arguments?.getString("avatar") ?: "")

        // The -1 fallback keeps a positive route id from matching while currentUser is still null.
        // For example, route 7 with current user 7 is self, but route 7 with no current user yet
        // is not.
        val isSelf = userIdStr == 0 || userIdStr == (currentUser?.userId ?: -1)

        // Reload whenever a different profile is opened or it turns out to be the own profile
        LaunchedEffect(userIdStr, isSelf) {
            // The callback lets the loader set the local pending flag.
            profileLoadEffect(isSelf, feedVm, userIdStr, friendVm, currentUser) {
                preRequestSent = it
            }
        }

        // Show Toast on Action Message change (Add Friend / Accept / Friends confirmation)
        LaunchedEffect(profileActionMessage) {
            if (!profileActionMessage.isNullOrBlank()) {
                android.widget.Toast.makeText(context, profileActionMessage, android.widget.Toast.LENGTH_SHORT).show()

                // Track that request was sent successfully to update local button state
                if (profileActionMessage.contains("sent", ignoreCase = true) || 
                    profileActionMessage.contains("friends", ignoreCase = true)) {
                    // Any message containing "sent" or "friends", in any letter case, marks the
                    // request as sent.
                    preRequestSent = true
                    // Reload friends lists so the button updates if mutual or accepted
                    friendVm.loadData()
                    // The viewed user is refreshed only for real ids, not for the 0 fallback.
                    if (userIdStr > 0) friendVm.loadViewedUser(userIdStr)
                }

                // Clearing after handling changes the key, so a later message restarts this
                // effect.
                friendVm.clearActionMessage()
            }
        }

        // Show Toast on Follow/Unfollow
        LaunchedEffect(feedVm.actionMessage) {
            // Re-reads the property that keyed this effect.
            val feedActionMessage = feedVm.actionMessage
            if (!feedActionMessage.isNullOrBlank()) {
                android.widget.Toast.makeText(context, feedActionMessage, android.widget.Toast.LENGTH_SHORT).show()
                feedVm.clearActionMessage()
            }
        }

        // Derive friend status
        val friendRequestStatus = when {
            isSelf -> "none"
            friendsList.any { it.userId == userIdStr } -> "accepted"
            requestsList.any { it.userId == userIdStr } -> "pending_received"
            preRequestSent -> "pending_sent"
            // viewedUser counts only when its userId equals the route id, so data from a
            // previously opened profile is ignored.
            viewedUser?.takeIf { it.userId == userIdStr }?.friendStatus != null -> viewedUser!!.friendStatus!!
            else -> "none"
        }

        // Computed on every recomposition from the collected following list.
        val isFollowingUser = followingList.any { it.userId == userIdStr }

        SocialProfileScreen(
            onBack = { navController.popBackStack() },
            onEditProfile = editProfileAction(userIdStr, isSelf, decodedName, decodedProfileImage, navController, viewedUser),
            onFriendIconClick = friendAction(isSelf, userIdStr, navController),
            onTopFriendIconClick = secondaryFriendAction(isSelf, userIdStr, navController),
            onMessageClick = messageAction(navController),
            onCallClick = callAction(navController),
            onShareClick = shareAction(navController),
            onReportClick = reportAction(context, navController),
            onFollowClick = followAction(feedVm, navController),
            onSettingsClick = settingsAction(navController),
            onAddFriendClick = if (!isSelf) ({ friendVm.sendFriendRequest(userIdStr) }) else null,
            onAcceptFriendClick = if (!isSelf && friendRequestStatus == "pending_received") ({
                // If the request is missing from the list, a User carrying only the id is passed
                // instead.
                val pendingReq = requestsList.find { it.userId == userIdStr } ?: User(userId = userIdStr)
                friendVm.acceptRequest(pendingReq)
            }) else null,
            onFollowIdClick = if (!isSelf && userIdStr > 0) ({ feedVm.followUser(userIdStr, isFollowingUser) }) else null,
            onFindFriendsClick = { navController.navigate("discover_people") },
            displayName = if (isSelf) currentUser?.fullName else decodedName.ifBlank { null },
            profileImageUrl = if (isSelf) currentUser?.profileImage else decodedProfileImage.ifBlank { null },
            address = if (isSelf) currentUser?.address else null,
            phone = if (isSelf) currentUser?.phone else null,
            email = if (isSelf) currentUser?.email else null,
            targetUserId = if (isSelf) currentUser?.userId ?: 0 else userIdStr,
            isOwnProfile = isSelf,
            hasSentFriendRequest = (preRequestSent || friendRequestStatus == "pending_sent"),
            friendRequestStatus = friendRequestStatus,
            isFollowing = isFollowingUser,
            feedVm = feedVm,
            profileVm = friendVm
        )
    }
}
