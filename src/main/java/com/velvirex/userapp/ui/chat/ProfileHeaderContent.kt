/*
 * Draws the profile header as one column: a scroll header that takes counts, contact fields,
 * action handlers and a highlights tray, followed by a monetization banner that appears only on
 * the viewer's own profile. Every input arrives through the constructor; the State and
 * MutableState fields are read inside invoke, so recomposition follows their changes. Callbacks
 * for pickers, contact taps, follow and tab actions are wrapped in handler objects built from the
 * launchers and shared mutable state. Those handlers are the only path from header clicks back to
 * the tab, contact-visibility and highlight state.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SocialStats
import com.velvirex.userapp.models.StoryHighlight
import com.velvirex.userapp.models.User

/**
 * Profile header content: scroll header, highlights tray and, on the own profile, the monetization banner.
 */
class ProfileHeaderContent(
    private val resolvedCover: String?,
    private val displayAvatar: Any?,
    private val displayName: String?,
    private val displayPhone: String,
    private val displayEmail: String,
    private val phonePublic: Boolean,
    private val emailPublic: Boolean,
    private val isOwnProfile: Boolean,
    private val isFollowing: Boolean,
    private val onFollowToggle: (() -> Unit)?,
    private val friendStatus: String?,
    private val onAcceptRequest: () -> Unit,
    private val profileLocked: Boolean,
    private val isUploadingAvatar: Boolean,
    private val isUploadingCover: Boolean,
    private val onFollowersClick: () -> Unit,
    private val onFollowingClick: () -> Unit,
    private val onAccountProfileClick: () -> Unit,
    private val onMessageClick: () -> Unit,
    private val profileSource: User?,
    private val stats: State<SocialStats>,
    private val profilePosts: State<List<SocialPost>>,
    private val selectedTab: MutableState<ProfileContentTab>,
    private val avatarPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val coverPicker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val context: Context,
    private val localPhonePublic: MutableState<Boolean>,
    private val friendViewModel: FriendViewModel,
    private val localProfileLocked: MutableState<Boolean>,
    private val localEmailPublic: MutableState<Boolean>,
    private val highlights: State<List<StoryHighlight>>,
    private val viewingHighlight: MutableState<StoryHighlight?>,
    private val manageHighlight: MutableState<StoryHighlight?>
) {
    // As an operator, invoke lets a caller compose the header by calling the instance directly, as
    // in content().
    @Composable
    operator fun invoke() {
        Column {
            // Reading stats.value here, inside composition, ties this block to later stats
            // updates.
            val followersCount = formatSocialCount(stats.value.followers)
            val followingCount = formatSocialCount(stats.value.following)
            // The posts figure prefers the number of loaded posts and falls back to the replies
            // stat only when no posts are loaded. For example, 3 posts with 12 replies gives 3,
            // while 0 posts with 12 replies gives 12.
            val postsCount = formatSocialCount(
                when {
                    profilePosts.value.isNotEmpty() -> profilePosts.value.size
                    // This branch and the next together match whenever replies is above zero,
                    // whichever profile is shown; otherwise the count is 0.
                    isOwnProfile && stats.value.replies > 0 -> stats.value.replies
                    !isOwnProfile && stats.value.replies > 0 -> stats.value.replies
                    else -> 0
                }
            )
            
            // The tab is read once, so the header receives a plain value rather than the
            // MutableState.
            val currentTab = selectedTab.value
            // A null onFollowToggle hides the follow button even on someone else's profile.
            val shouldShowFollowButton = !isOwnProfile && onFollowToggle != null
            
            // Unlike the handlers built further down, these four are created anew on every
            // recomposition.
            val stubAvatarUploadAction = AvatarPickHandler(avatarPicker)
            val stubCoverPickAction = CoverPickHandler(coverPicker)
            val stubCallClickAction = PhoneActionHandler(context, localPhonePublic, isOwnProfile, friendViewModel, localProfileLocked, localEmailPublic)
            val stubEmailClickAction = EmailActionHandler(context, localEmailPublic, isOwnProfile, friendViewModel, localProfileLocked, localPhonePublic)
            // The handler is rebuilt only when one of these four keys changes. A new
            // onFollowToggle or onFollowersClick lambda instance therefore yields a new handler.
            val stubAccountAction = remember(isOwnProfile, onFollowToggle, onAccountProfileClick, onFollowersClick) 
            {
                FollowActionHandler(isOwnProfile, onFollowToggle, onAccountProfileClick, onFollowersClick)
            }
            // With no keys, this handler stays bound to the selectedTab object seen on first
            // composition.
            val stubTabSelectAction = remember { TabSelectHandler(selectedTab) }
            
            // isVerified is false when profileSource is null or its verified flag is not true.
            ProfileScrollHeader(
                resolvedCover = resolvedCover,
                displayAvatar = displayAvatar,
                displayName = displayName,
                displayPhone = displayPhone,
                displayEmail = displayEmail,
                phonePublic = phonePublic,
                emailPublic = emailPublic,
                followersCount = followersCount,
                followingCount = followingCount,
                postsCount = postsCount,
                selectedTab = currentTab,
                isFollowing = isFollowing,
                shouldShowFollowButton = shouldShowFollowButton,
                friendStatus = friendStatus,
                onAcceptRequest = onAcceptRequest,
                isOwnProfile = isOwnProfile,
                profileLocked = profileLocked,
                isUploadingAvatar = isUploadingAvatar,
                isUploadingCover = isUploadingCover,
                onAvatarUploadAction = stubAvatarUploadAction,
                onCoverPickAction = stubCoverPickAction,
                onCallClickAction = stubCallClickAction,
                onEmailClickAction = stubEmailClickAction,
                onFollowersClick = onFollowersClick,
                onFollowingClick = onFollowingClick,
                onAccountAction = stubAccountAction,
                onMessageClick = onMessageClick,
                onTabSelectAction = stubTabSelectAction,
                highlightsRow = {
                    val current = highlights.value
                    // Remember callbacks
                    val stubViewHighlightAction = remember { ViewHighlightHandler(viewingHighlight) }
                    val stubManageHighlightAction = remember(isOwnProfile) 
                    {
                        // Keyed only on isOwnProfile, so the handler keeps the manageHighlight
                        // state it was first built with.
                        ManageHighlightHandler(isOwnProfile, manageHighlight)
                    }
                    StoryHighlightsTray(
                        highlights = current,
                        isOwner = isOwnProfile,
                        onHighlightClick = stubViewHighlightAction,
                        onManageClick = stubManageHighlightAction,
                        compact = false
                    )
                },
                isVerified = profileSource?.verified == true
            )

            // The banner needs both conditions: the viewer's own profile and non-null monetization
            // data.
            if (isOwnProfile) {
                // let skips the banner entirely when monetization is null.
                stats.value.monetization?.let { mon ->
                    ProfileMonetizationBanner(mon)
                }
            }
        }
    }
}
