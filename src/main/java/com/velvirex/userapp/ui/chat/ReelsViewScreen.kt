/*
 * A full-screen vertical pager shows reel videos and sponsored pages from a shared feed view
 * model, with overlays for search, comments, sharing and deleting. ReelsViewScreen collects the
 * view model's flows and builds the pager, whose page count follows reelItems. It gives each reel
 * page to ReelItem with callbacks bound to that post. ReelItem keeps its own playback state
 * (pause, speed, position) and raises MidRollOverlay the first time its progress crosses the
 * halfway mark. The comments sheet, share sheet and delete dialog are driven by screen-level
 * MutableState holders: page callbacks set them, and the overlays clear them on dismiss.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import androidx.media3.exoplayer.ExoPlayer
import com.velvirex.userapp.models.ReelListItem
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.ui.promo.AdVideoPlayer
import com.velvirex.userapp.ui.promo.SponsoredFeedCard
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.VideoPlaybackQuality
import com.velvirex.userapp.utils.VideoQualityPreference

/**
 * Reels: vertical pages of video posts with sponsored pages between them. A reel plays while it is the current page;
 * leaving it reports how far it was watched. [reelId], when set, is the reel to start from.
 */
@Composable
fun ReelsViewScreen(
    onBack: () -> Unit,
    onOpenSocialProfile: () -> Unit,
    onOpenSocialFeed: () -> Unit,
    onOpenUserProfile: (Int, String, String?) -> Unit,
    onCreatePost: () -> Unit,
    reelsViewModel: SocialFeedViewModel,
    reelId: String? = null,
    onOpenAd: (SponsoredAd) -> Unit,
) {
    // Both names refer to the same view model; every call below goes through feedViewModel.
    val feedViewModel = reelsViewModel
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // reelItems is the mixed reel/ad list the pager pages through, while reels and posts are plain
    // post lists used only for search and for finding the comment sheet's post.
    val reelItems by feedViewModel.reelItems.collectAsState()
    val reels by feedViewModel.reels.collectAsState()
    val posts by feedViewModel.posts.collectAsState()
    val reelAds by feedViewModel.reelAds.collectAsState()
    val comments by feedViewModel.comments.collectAsState()
    // The page-count lambda reads reelItems.size each time it is asked, so the pager grows or
    // shrinks as the collected list changes without recreating its state.
    val pagerState = rememberPagerState { reelItems.size }
    val reelScope = rememberCoroutineScope()
    // These holders live at screen level because callbacks built inside pager pages set them, and
    // the sheets and dialog at the bottom of this function read and clear them.
    val showComments = remember { mutableStateOf(false) }
    val commentsOverridePostId = remember { mutableStateOf<String?>(null) }
    val shareTargetPost = remember { mutableStateOf<SocialPost?>(null) }
    val deletePostTarget = remember { mutableStateOf<SocialPost?>(null) }
    // With no reelId this starts as true, so the start-jump effect below returns at once and the
    // pager stays on page 0.
    val startShown = remember { mutableStateOf(reelId.isNullOrBlank()) }
    // The preference is read from storage once; afterwards the in-memory copy drives every
    // ReelItem, and changes are written back through VideoPlaybackQuality.set.
    val quality = remember { mutableStateOf(VideoPlaybackQuality.get(context)) }
    val showSearch = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }

    // prepareReelStart runs before loadReels in the same coroutine, so the start reel is set up
    // before the load begins; a new reelId cancels and reruns both.
    LaunchedEffect(reelId) {
        if (!reelId.isNullOrBlank()) feedViewModel.prepareReelStart(reelId)
        feedViewModel.loadReels()
    }
    // The opened reel is shown once the loaded list holds it.
    LaunchedEffect(reelItems, feedViewModel.isLoadingReels) {
        // Once the start reel has been shown, later list or loading changes leave the pager where
        // the user put it.
        if (startShown.value) return@LaunchedEffect
        val index = reelItems.indexOfFirst { it is ReelListItem.Reel && it.post.id == reelId }
        // The pager may scroll while loading is still running, but the start is marked done only
        // after loading ends. If a later emission moves the reel, the pager follows it again.
        // Example: the reel appears at index 4 while loading, so the pager scrolls to 4; loading
        // then finishes with the reel at index 6, so it scrolls to 6 and stops tracking. If the
        // reel never appears, startShown stays false.
        if (index >= 0) pagerState.scrollToPage(index)
        if (index >= 0 && !feedViewModel.isLoadingReels) startShown.value = true
    }

    // Children of this Box are drawn in order, so the top bar and the search overlay sit above the
    // pager.
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // An empty list shows a spinner while reels are loading, and otherwise a way back to the
        // feed.
        if (reelItems.isEmpty()) {
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                if (feedViewModel.isLoadingReels) CircularProgressIndicator(color = Color.White)
                else {
                    Text("No reels yet", color = Color.White)
                    TextButton(onClick = onOpenSocialFeed) { Text("Back to feed") }
                }
            }
        } else {
            // Reel pages are keyed by post id, so their remembered player and progress state
            // follow the post when items shift. Ad keys add the index because the same ad can
            // appear at several positions and pager keys must be unique. The "r_" and "a_"
            // prefixes keep a post id from clashing with an ad id.
            VerticalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                key = { i ->
                    when (val item = reelItems.getOrNull(i)) {
                        is ReelListItem.Reel -> "r_" + item.post.id
                        is ReelListItem.Ad -> "a_" + item.ad.id + "_" + i
                        // getOrNull misses only if the index is past the current list; the bare
                        // index still gives a distinct key.
                        null -> i
                    }
                },
            ) { page ->
                when (val item = reelItems.getOrNull(page)) {
                    // An index with no item renders an empty page rather than throwing.
                    null -> {}
                    is ReelListItem.Reel -> {
                        val post = item.post
                        // A post with no author id never counts as the user's own, even if userId
                        // is also null.
                        val isOwnPost = post.authorUserId != null && post.authorUserId == feedViewModel.userId
                        // Only the page equal to currentPage gets isCurrent, so only that reel
                        // plays. The mid-roll pick is remembered per post id and ad list, so it
                        // stays the same across recompositions and changes only when either key
                        // changes.
                        ReelItem(
                            post = post,
                            isCurrent = pagerState.currentPage == page,
                            isOwnPost = isOwnPost,
                            midRollAd = remember(post.id, reelAds) { feedViewModel.pickMidRollAd(reelAds, post.id) },
                            qualityPreference = quality.value,
                            onQualityPreferenceChange = { preference ->
                                quality.value = preference
                                VideoPlaybackQuality.set(context, preference)
                            },
                            onWatch = ReelsReportWatch(feedViewModel, post),
                            onViewed = ReelsMarkPostViewed(feedViewModel, post),
                            onLikeClick = ReelsToggleLike(feedViewModel, post),
                            onReact = ReelsSetReactionEmoji(feedViewModel, post),
                            onCommentClick = ReelsLoadCommentsIfCurrent(pagerState, page, feedViewModel, post, showComments),
                            onShareClick = ReelsOpenShareTarget(post, shareTargetPost),
                            onAuthorClick = ReelsAuthorProfileClick(post, onOpenUserProfile),
                            onSave = ReelsToggleSave(feedViewModel, post),
                            onHide = { feedViewModel.hidePost(post.id) },
                            onUnfollow = { feedViewModel.unfollowAuthor(post.authorUserId) },
                            onCopy = { clipboard.setText(AnnotatedString(buildSharedPostMessage(post))) },
                            onShare = { sharePostExternally(context, buildSharedPostMessage(post), sharedPostImageUrl(post)) },
                            onReport = { feedViewModel.reportPost(post, "Inappropriate content") },
                            onEdit = ReelsCreatePostFromPost(post, onCreatePost),
                            onDelete = ReelsOpenDeleteTarget(post, deletePostTarget),
                            onPromote = ReelsRequestBoost(feedViewModel, post),
                            onMidRollImpression = ReelsMidrollAdImpression(feedViewModel),
                            onMidRollCta = ReelsMidrollAdCta(feedViewModel, onOpenAd),
                            onMidRollSkip = ReelsMidrollAdSkip(feedViewModel),
                            onMidRollLike = ReelsMidrollAdLike(feedViewModel),
                            onMidRollComment = ReelsMidrollAdComment(feedViewModel, commentsOverridePostId, showComments),
                            onMidRollShare = ReelsMidrollAdShare(feedViewModel, context),
                        )
                    }
                    is ReelListItem.Ad -> Box(Modifier.fillMaxSize()) {
                        // Every ad event here is tagged with the "REELS" placement, and the
                        // creative plays only while its page is current, using the same rule as
                        // reels.
                        SponsoredFeedCard(
                            ad = item.ad,
                            onCta = {
                                feedViewModel.onAdCta(item.ad, "REELS")
                                onOpenAd(item.ad)
                            },
                            onDismiss = { feedViewModel.onAdDismiss(item.ad, "REELS") },
                            onImpression = { feedViewModel.onAdImpression(item.ad, "REELS") },
                            playWhenReady = pagerState.currentPage == page,
                            modifier = Modifier.align(Alignment.Center),
                        )
                        // The skip action gets the ad item, its page, the list, the coroutine
                        // scope and the pager state, because moving the pager needs a coroutine
                        // outside composition.
                        TextButton(
                            onClick = ReelsAdSkipAdvance(feedViewModel, item, page, reelItems, reelScope, pagerState),
                            modifier = Modifier.align(Alignment.BottomEnd).padding(24.dp),
                        ) { Text("Skip", color = Color.White) }
                    }
                }
            }
        }
        // The top bar is declared after the pager, so it stays visible over both the videos and
        // the empty state.
        Row(Modifier.fillMaxWidth().padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Color.White) }
            Text("Reels", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 20.sp, modifier = Modifier.weight(1f))
            // Search only opens the overlay; the query text persists between openings because
            // query is remembered at screen level.
            IconButton(onClick = { showSearch.value = true }) { Icon(Icons.Default.Search, contentDescription = "Search reels", tint = Color.White) }
            IconButton(onClick = onCreatePost) { Icon(Icons.Default.AddCircle, contentDescription = "Create", tint = Color.White) }
            IconButton(onClick = onOpenSocialProfile) { Icon(Icons.Default.AccountCircle, contentDescription = "My profile", tint = Color.White) }
        }
        // Search: reels whose caption or author holds the words; picking one shows it.
        if (showSearch.value) {
            // The query is trimmed, and a blank one yields no results rather than every reel.
            // Matching ignores case: "  Cat " becomes "Cat" and matches the caption "my cat
            // video".
            val q = query.value.trim()
            val results = if (q.isEmpty()) emptyList() else reels.filter { it.text.contains(q, true) || it.authorName.contains(q, true) }
            // The overlay is nearly opaque black and fills the screen, covering the pager and the
            // top bar while it is open.
            Column(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.92f)).padding(top = 8.dp, start = 8.dp, end = 8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = { showSearch.value = false }) { Icon(Icons.Default.Close, contentDescription = "Close search", tint = Color.White) }
                    OutlinedTextField(query.value, { query.value = it }, placeholder = { Text("Search reels") }, singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = Color.White, unfocusedTextColor = Color.White), modifier = Modifier.weight(1f))
                }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                    // Picking a result closes search, logs the trimmed query, then looks for the
                    // post in the paged list. A reel found in reels but absent from reelItems
                    // gives index -1, and the pager does not move. scrollToPage suspends, so it is
                    // launched in reelScope.
                    ReelsSearchOverlayItem(results) { post ->
                        showSearch.value = false
                        feedViewModel.logSearch(q, "reels")
                        val index = reelItems.indexOfFirst { it is ReelListItem.Reel && it.post.id == post.id }
                        if (index >= 0) reelScope.launch { pagerState.scrollToPage(index) }
                    }
                }
            }
        }
    }

    // A post id set by a mid-roll comment takes priority over the current page. If the current
    // page is an ad and no id was set, the result is null, so no sheet appears even while
    // showComments is true.
    val sheetPostId = if (!showComments.value) null
        else commentsOverridePostId.value ?: (reelItems.getOrNull(pagerState.currentPage) as? ReelListItem.Reel)?.post?.id
    // Both lists are searched with reels first, so a post that is only in the general feed can
    // still open a sheet; the first id match wins.
    val sheetPost = sheetPostId?.let { id -> (reels + posts).find { it.id == id } }
    // The sheet is shown only when the id resolves to a known post; an unknown id shows nothing.
    if (sheetPost != null) {
        SocialCommentsSheet(
            sheetPost,
            comments.filter { it.postId == sheetPost.id },
            "You",
            null,
            onDismiss = {
                showComments.value = false
                commentsOverridePostId.value = null
            },
            onSubmit = { text, parentId, mentions ->
                feedViewModel.addComment(sheetPost.id, text, "You", null, parentId, mentions, false)
            },
            onHashtagClick = {},
            onMentionClick = { uid, name -> if (uid != null && uid > 0) onOpenUserProfile(uid, name.ifBlank { "User" }, null) },
            selfUserId = feedViewModel.userId,
        )
    }
    // The share sheet stays up while a target is set; the reel's share button sets it through the
    // callback built by ReelsOpenShareTarget.
    shareTargetPost.value?.let { target ->
        SocialShareSheet(
            post = target,
            onShareToProfile = { feedViewModel.sharePost(target.id) },
            onDismiss = { shareTargetPost.value = null },
        )
    }
    // The target is cleared before deletePost is called, so the dialog closes whatever the delete
    // call does.
    deletePostTarget.value?.let { target ->
        AlertDialog(
            onDismissRequest = { deletePostTarget.value = null },
            title = { Text("Delete reel?") },
            confirmButton = {
                TextButton(onClick = {
                    deletePostTarget.value = null
                    feedViewModel.deletePost(target.id)
                }) { Text("Delete") }
            },
            dismissButton = { TextButton(onClick = { deletePostTarget.value = null }) { Text("Cancel") } },
        )
    }
}

/**
 * One reel: its video, author, caption and actions. Tap pauses or resumes; holding the right half plays at 2x and the
 * left half rewinds. Halfway through a reel of 6 s or more, [midRollAd] (if any) pauses it once.
 */
@Composable
internal fun ReelItem(
    post: SocialPost,
    isCurrent: Boolean,
    isOwnPost: Boolean,
    midRollAd: SponsoredAd?,
    qualityPreference: VideoQualityPreference,
    onQualityPreferenceChange: (VideoQualityPreference) -> Unit,
    onWatch: (Long, Long) -> Unit,
    onViewed: () -> Unit,
    onLikeClick: () -> Unit,
    onReact: (String) -> Unit,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    onAuthorClick: () -> Unit,
    onSave: () -> Unit,
    onHide: () -> Unit,
    onUnfollow: () -> Unit,
    onCopy: () -> Unit,
    onShare: () -> Unit,
    onReport: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onPromote: () -> Unit,
    onMidRollImpression: (SponsoredAd) -> Unit,
    onMidRollCta: (SponsoredAd) -> Unit,
    onMidRollSkip: (SponsoredAd) -> Unit,
    onMidRollLike: (SponsoredAd) -> Unit,
    onMidRollComment: (SponsoredAd) -> Unit,
    onMidRollShare: (SponsoredAd) -> Unit,
) {
    // This is filled by the player's ready callback and handed to the press handler, so gestures
    // can act on the live player.
    val player = remember { mutableStateOf<ExoPlayer?>(null) }
    val playbackSpeed = remember { mutableFloatStateOf(1f) }
    // Playback needs both isCurrent and !userPaused, so a tap pause or a mid-roll stops the video
    // without affecting which page is current.
    val userPaused = remember { mutableStateOf(false) }
    val showPauseHint = remember { mutableStateOf(false) }
    // Position and duration are updated by each progress callback, and both the progress bar and
    // the dispose effect read them.
    val positionMs = remember { mutableLongStateOf(0L) }
    val durationMs = remember { mutableLongStateOf(0L) }
    val menuExpanded = remember { mutableStateOf(false) }
    val qualityMenuExpanded = remember { mutableStateOf(false) }
    val advancedQualityExpanded = remember { mutableStateOf(false) }
    val showReactionPicker = remember { mutableStateOf(false) }
    val showMidRoll = remember { mutableStateOf(false) }
    // Because this is remembered state, the once-only mid-roll rule holds only while this item
    // stays in composition.
    val midRollShown = remember { mutableStateOf(false) }
    // Only the first resolved media URL is used, and it is recomputed only when the post id
    // changes; a blank result means no video player is created.
    val url = remember(post.id) { ChatUtils.getFullMediaUrl(post.resolvedMediaUrls().firstOrNull(), "uploads/") }

    // Keyed on post.id, the effect is disposed when the post changes or the item leaves
    // composition. It receives the position and duration holders, so it can read their latest
    // values at that point.
    DisposableEffect(post.id) { ReelItemDisposeEffect(onWatch, positionMs, durationMs) }
    // onViewed fires each time this item becomes current, and again if the post changes while the
    // item is current.
    LaunchedEffect(post.id, isCurrent) { if (isCurrent) onViewed() }

    Box(Modifier.fillMaxSize()) {
        if (url.isNotBlank()) {
            AdVideoPlayer(
                url = url,
                muted = false,
                playWhenReady = isCurrent && !userPaused.value,
                playbackSpeed = playbackSpeed.floatValue,
                modifier = Modifier.fillMaxSize(),
                qualityPreference = qualityPreference,
                onProgress = { position, duration ->
                    positionMs.longValue = position
                    durationMs.longValue = duration
                    if (midRollAd != null && !midRollShown.value && duration >= 6_000L && position >= duration / 2) {
                        midRollShown.value = true
                        showMidRoll.value = true
                        userPaused.value = true
                    }
                },
                onPlayerReady = { player.value = it },
            )
        }
        // This transparent layer takes gestures over the video. The detector restarts when the
        // post id changes, and the press handler is built once per detector with the speed and
        // player holders.
        Box(
            Modifier.fillMaxSize().pointerInput(post.id) {
                val press = ReelItemPressHandler(this, playbackSpeed, player)
                detectTapGestures(
                    onPress = { offset -> press(this, offset) },
                    onTap = ReelItemTapHandler(userPaused, showPauseHint),
                    onDoubleTap = { if (post.resolvedMyReaction() == null) onLikeClick() },
                )
            },
        )
        // Author and caption are limited to 80% of the width, so they do not run under the action
        // column on the right.
        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth(0.8f).padding(16.dp)) {
            Row(Modifier.clickable(onClick = onAuthorClick), verticalAlignment = Alignment.CenterVertically) {
                Avatar(post.authorAvatarUrl, Modifier.size(36.dp))
                Spacer(Modifier.width(8.dp))
                SocialVerifiedName(post.authorName, post.authorVerified, fontWeight = FontWeight.Bold, color = Color.White)
            }
            if (post.text.isNotBlank()) Text(post.text, color = Color.White, maxLines = 3, modifier = Modifier.padding(top = 6.dp))
        }
        Column(
            Modifier.align(Alignment.BottomEnd).padding(end = 8.dp, bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The picker appears above the reaction button, and its pick callback also gets the
            // picker flag.
            if (showReactionPicker.value) QuickReactionBar(onPick = ReelItemReactionPickLambda(onReact, showReactionPicker))
            val mine = post.resolvedMyReaction()
            // With no reaction, the button toggles the emoji picker; once a reaction exists, it
            // shows that emoji and calls onLikeClick instead.
            IconButton(onClick = { if (mine == null) showReactionPicker.value = !showReactionPicker.value else onLikeClick() }) {
                if (mine != null) Text(mine.emoji, fontSize = 24.sp)
                else Icon(Icons.Outlined.StarOutline, contentDescription = "React", tint = Color.White)
            }
            Text("${post.likes}", color = Color.White, fontSize = 12.sp)
            IconButton(onClick = onCommentClick) { Icon(Icons.Outlined.ChatBubbleOutline, contentDescription = "Comments", tint = Color.White) }
            Text("${post.comments}", color = Color.White, fontSize = 12.sp)
            IconButton(onClick = onShareClick) { Icon(Icons.Outlined.Share, contentDescription = "Share", tint = Color.White) }
            Text("${post.shares}", color = Color.White, fontSize = 12.sp)
            Box {
                IconButton(onClick = { menuExpanded.value = true }) {
                    Icon(Icons.Default.MoreVert, contentDescription = "Reel options", tint = Color.White)
                }
                DropdownMenu(expanded = menuExpanded.value, onDismissRequest = { menuExpanded.value = false }) {
                    // The user's own reels get Edit, Delete and Promote; other reels get Save,
                    // Hide, Unfollow and Report. Copy, Share and Quality appear in both cases.
                    if (isOwnPost) {
                        DropdownMenuItem(text = { Text("Edit") }, onClick = ReelItemMenuEditAction(onEdit, menuExpanded))
                        DropdownMenuItem(text = { Text("Delete") }, onClick = ReelItemMenuDeleteAction(onDelete, menuExpanded))
                        DropdownMenuItem(text = { Text("Promote") }, onClick = ReelItemMenuPromoteAction(onPromote, menuExpanded))
                    } else {
                        DropdownMenuItem(text = { ReelItemSaveLabel(post) }, onClick = ReelItemSaveMenuAction(onSave, menuExpanded),
                            leadingIcon = { ReelItemBookmarkIcon(post) })
                        DropdownMenuItem(text = { Text("Hide") }, onClick = ReelItemHideMenuAction(onHide, menuExpanded))
                        DropdownMenuItem(text = { Text("Unfollow") }, onClick = ReelItemUnfollowMenuAction(onUnfollow, menuExpanded))
                        DropdownMenuItem(text = { Text("Report") }, onClick = ReelItemMenuReportAction(onReport, menuExpanded))
                    }
                    DropdownMenuItem(text = { Text("Copy Link") }, onClick = ReelItemMenuCopyAction(onCopy, menuExpanded))
                    DropdownMenuItem(text = { Text("Share via") }, onClick = ReelItemMenuShareAction(onShare, menuExpanded))
                    // Quality gets both the main and quality menu flags; the second DropdownMenu
                    // below is driven only by qualityMenuExpanded.
                    DropdownMenuItem(text = { Text("Quality") }, onClick = ReelItemQualityMenuAction(menuExpanded, qualityMenuExpanded))
                }
                // The quality menu lists Auto, Max resolution and an Advanced toggle; the
                // per-option entries appear only while advancedQualityExpanded is true.
                DropdownMenu(expanded = qualityMenuExpanded.value, onDismissRequest = { qualityMenuExpanded.value = false }) {
                    DropdownMenuItem(text = { ReelItemAutoQualityLabel(qualityPreference) },
                        onClick = ReelItemAutoQualityAction(onQualityPreferenceChange, qualityMenuExpanded, advancedQualityExpanded))
                    DropdownMenuItem(text = { ReelItemMaxResolutionLabel(qualityPreference) },
                        onClick = ReelItemMaxResolutionAction(onQualityPreferenceChange, qualityMenuExpanded, advancedQualityExpanded))
                    DropdownMenuItem(text = { ReelItemAdvancedLabel(qualityPreference) }, onClick = ReelItemAdvancedToggleAction(advancedQualityExpanded))
                    if (advancedQualityExpanded.value) {
                        VideoQualityPreference.advancedOptions.forEach { option ->
                            DropdownMenuItem(text = { ReelItemQualityOptionLabel(qualityPreference, option) },
                                onClick = ReelItemQualityOptionAction(onQualityPreferenceChange, option, qualityMenuExpanded, advancedQualityExpanded))
                        }
                    }
                }
            }
        }
        val duration = durationMs.longValue
        // Watched fraction is position divided by duration, clamped to 0..1. Example: 3 000 of 12
        // 000 ms gives 0.25. A zero or unknown duration gives 0 instead of dividing by zero, and a
        // position past the end is clamped to 1.
        val watched = if (duration > 0) (positionMs.longValue.toFloat() / duration).coerceIn(0f, 1f) else 0f
        LinearProgressIndicator(
            progress = { watched },
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(2.dp),
            color = Color.White,
            trackColor = Color.White.copy(alpha = 0.3f),
        )
        // The overlay is the Box's last child, so it draws over the video, the gesture layer, the
        // actions and the progress bar.
        if (showMidRoll.value && midRollAd != null) {
            MidRollOverlay(midRollAd, showMidRoll, userPaused, onMidRollImpression, onMidRollCta, onMidRollSkip,
                onMidRollLike, onMidRollComment, onMidRollShare)
        }
    }
}

/** The mid-roll ad over a paused reel: its creative, CTA, skip and like/comment/share. */
@Composable
private fun MidRollOverlay(
    midRollAd: SponsoredAd,
    showMidRoll: MutableState<Boolean>,
    userPaused: MutableState<Boolean>,
    onMidRollImpression: (SponsoredAd) -> Unit,
    onMidRollCta: (SponsoredAd) -> Unit,
    onMidRollSkip: (SponsoredAd) -> Unit,
    onMidRollLike: (SponsoredAd) -> Unit,
    onMidRollComment: (SponsoredAd) -> Unit,
    onMidRollShare: (SponsoredAd) -> Unit,
) {
    // The impression is reported once per ad id while the overlay stays composed.
    LaunchedEffect(midRollAd.id) { MidRollImpressionAction(onMidRollImpression, midRollAd)() }
    Column(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)).padding(24.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        // The headline falls back to the ad title when it is blank, and the body line is left out
        // when empty.
        Text("Sponsored · ${midRollAd.advertiserName}", color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
        Text(midRollAd.headline.ifBlank { midRollAd.title }, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        if (midRollAd.body.isNotBlank()) Text(midRollAd.body, color = Color.White, modifier = Modifier.padding(top = 4.dp))
        Row(Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // CTA and Skip receive ReelItem's overlay and pause holders along with the ad.
            Button(onClick = MidRollCtaAction(onMidRollCta, midRollAd, showMidRoll, userPaused)) { Text(midRollAd.ctaLabel) }
            Spacer(Modifier.width(12.dp))
            TextButton(onClick = MidRollSkipAction(onMidRollSkip, midRollAd, showMidRoll, userPaused)) { Text("Skip ad", color = Color.White) }
        }
        Row {
            // Like, Comment and Share receive only the ad and no overlay or pause state.
            TextButton(onClick = MidRollLikeAction(onMidRollLike, midRollAd)) { Text("Like", color = Color.White) }
            TextButton(onClick = MidRollCommentAction(onMidRollComment, midRollAd)) { Text("Comment", color = Color.White) }
            TextButton(onClick = MidRollShareAction(onMidRollShare, midRollAd)) { Text("Share", color = Color.White) }
        }
    }
}
