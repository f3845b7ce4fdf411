/*
 * Builds the lazy-list content for a social profile: the header item always comes first, then
 * either one locked item or the feed rows added by profileFeedItems. The caller owns the
 * MutableState holders for the expanded post, share target, comment target and image preview. The
 * callbacks passed to the feed only write into those holders, and the list reads their current
 * values again on the next recomposition. profileFeedItems adds either an empty-state label or one
 * keyed card per post plus a trailing loader item, and each row's fade-in state is remembered per
 * postId.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.ui.theme.Grey400
import com.velvirex.userapp.utils.EditPostSession

/**
 * Profile list has two states: locked (content hidden from this viewer) and
 * feed. The header row always comes first.
 */
@Suppress("LongParameterList")
internal fun LazyListScope.socialProfileListContent(
    hideContentForViewer: Boolean,
    feedViewModel: SocialFeedViewModel,
    isOwnProfile: Boolean,
    onOpenReel: (String) -> Unit,
    profileHeader: @Composable () -> Unit,
    profilePosts: State<List<SocialPost>>,
    expandedPostId: MutableState<String?>,
    shareTargetPost: MutableState<SocialPost?>,
    commentPostId: MutableState<String?>,
    onEditPostClick: () -> Unit,
    imagePreview: MutableState<List<String>?>,
    imagePreviewIndex: MutableIntState,
    lockedContent: @Composable LazyItemScope.() -> Unit
) {
    // The header keeps a fixed key in both branches, so toggling hideContentForViewer does not
    // move or re-key it.
    item(key = "profile_header") {
        profileHeader()
    }
    if (hideContentForViewer) {
        // In the locked branch the header and this single item are the whole list: no posts, empty
        // label or loader are added.
        item(key = "locked", content = lockedContent)
    } else {
        // The post list and the expanded id are passed as the values they hold now; the lambdas
        // below write back to the caller's state. For example, tapping more on post "a" while "a"
        // is expanded sets expandedPostId to null, and tapping "b" sets it to "b".
        // onEditPostRequested stores the post in EditPostSession.current before calling
        // onEditPostClick, so the session is already filled when that callback runs.
        // onCommentClick sets the comment target first and then asks the view model to load that
        // post's comments.
        profileFeedItems(
            this,
            profilePosts.value,
            "No posts yet",
            isOwnProfile,
            feedViewModel.userId,
            expandedPostId.value,
            onMoreClick = { id ->
                // Tapping the expanded post again collapses it
                expandedPostId.value = if (expandedPostId.value == id) null else id
            },
            feedViewModel = feedViewModel,
            onShareClick = { shareTargetPost.value = it },
            onCommentClick = { postId ->
                commentPostId.value = postId
                feedViewModel.loadComments(postId)
            },
            onEditPostRequested = { post ->
                EditPostSession.current = post
                onEditPostClick()
            },
            onImagePreview = { urls, index ->
                imagePreview.value = urls
                imagePreviewIndex.intValue = index
            },
            onOpenReelFromGrid = onOpenReel,
            isLoadingMorePosts = feedViewModel.isLoadingProfilePosts
        )
    }
}

/**
 * Adds the profile's posts to [scope]: an empty-state label when there are
 * none, otherwise one card per post followed by a loading row.
 */
@Suppress("CyclomaticComplexMethod", "LongMethod", "LongParameterList")
internal fun profileFeedItems(
    scope: LazyListScope,
    profilePosts: List<com.velvirex.userapp.models.SocialPost>,
    postsEmptyLabel: String,
    isOwnProfile: Boolean,
    currentUserId: Int,
    expandedPostId: String?,
    onMoreClick: (String) -> Unit,
    @Suppress("UnusedParameter") feedViewModel: SocialFeedViewModel,
    onShareClick: (com.velvirex.userapp.models.SocialPost) -> Unit,
    onCommentClick: (String) -> Unit,
    onEditPostRequested: ((com.velvirex.userapp.models.SocialPost) -> Unit)? = null,
    onImagePreview: (List<String>, Int) -> Unit,
    onOpenReelFromGrid: ((String) -> Unit)? = null,
    isLoadingMorePosts: Boolean = false
) {
    // An empty list adds only this label. The tail loader is skipped, so isLoadingMorePosts has no
    // effect here.
    if (profilePosts.isEmpty()) {
        scope.item(key = "feed_empty") {
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 24.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    postsEmptyLabel,
                    color = Grey400,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    } else {
        // A post with a blank postId is keyed by its list position instead. Compose needs every
        // key in the list to be unique.
        scope.itemsIndexed(
            profilePosts,
            key = { i, p ->
                p.postId.ifBlank { "profile_post_blank_$i" }
            }
        ) { index, post ->
            val isReel = !post.videoUrl.isNullOrBlank()
            // Fade-in for the first few rows; later rows start fully visible.
            val entered = remember(post.postId) { mutableStateOf(index > 3) }
            // For rows at index 0 to 3, entered starts false and becomes true after the first
            // composition, so alpha fades from 0 to 1 over 280 ms. Rows at index 4 or later start
            // with entered true. The remembered state is keyed by postId, so a new id in this slot
            // starts over.
            LaunchedEffect(post.postId) { entered.value = true }
            // The animation starts at its first target value, so a row whose entered value starts
            // true is shown at full alpha with no fade.
            val entranceAlpha by animateFloatAsState(
                targetValue = if (entered.value) 1f else 0f,
                animationSpec = tween(durationMillis = 280),
                label = "profilePostAlpha"
            )
            // Only the first row gets the extra 10 dp top gap; every row gets 2 dp below it.
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        top = if (index == 0) 10.dp else 0.dp,
                        bottom = 2.dp
                    )
                    .alpha(entranceAlpha)
                    .then(
                            if (isReel) {
                                // Only posts with a non-blank videoUrl get this click handler. If
                                // onOpenReelFromGrid is null, the safe call turns a tap into a
                                // no-op.
                                Modifier.clickable {
                                    onOpenReelFromGrid?.invoke(post.postId)
                                }
                            } else {
                                Modifier
                            }
                        )
            ) {
                // A card is expanded only when its postId equals expandedPostId. Rows that are not
                // reels have no click on the wrapper, so their taps are handled by the card's own
                // callbacks.
                ProfileFeedCard(
                    post = post,
                    currentUserId = currentUserId,
                    isExpanded = expandedPostId == post.postId,
                    isOwnProfile = isOwnProfile,
                    onMoreClick = onMoreClick,
                    onShareClick = onShareClick,
                    onCommentClick = onCommentClick,
                    onEditPostRequested = onEditPostRequested,
                    onImagePreview = onImagePreview
                )
            }
        }
        // Small spinner below the last post while more posts load.
        scope.item(key = "profile_tail_loader") {
            // The tail item stays in the list under a stable key even when nothing is loading. It
            // just draws nothing, so the spinner can appear without a new item being inserted.
            if (isLoadingMorePosts) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    androidx.compose.material3.CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp,
                        color = com.velvirex.userapp.ui.theme.PrimaryGreen
                    )
                }
            }
        }
    }
}
