/*
 * Renders the social feed screen and its post, suggestion and comment widgets, with all data held
 * in three view models. SocialScreen collects their flows and lays out a fixed stories row and
 * composer, then a loading or empty row, then one row per feed item. The feed item picks the
 * widget for each kind of item. Screen-wide choices (which post is expanded, which post's comments
 * or share sheet is open, whether the story dialog shows) live in state objects created in
 * SocialScreen; FeedPostItem writes them and SocialFeedSheets reads them. SocialPostCard,
 * PeopleYouMayKnowCard and PeopleSuggestionTile only draw and report taps through callbacks.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.FeedListItem
import com.velvirex.userapp.models.SocialComment
import com.velvirex.userapp.models.SocialMention
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.navigation.Screen
import com.velvirex.userapp.ui.promo.BoostConfirmHost
import com.velvirex.userapp.ui.promo.SponsoredFeedCard
import com.velvirex.userapp.ui.promo.SponsoredProductCard
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.PromotionNavigator
import com.velvirex.userapp.PromotionalStoryNavigator
import com.velvirex.userapp.NavigateCreatePost

/**
 * Text colours shared by every composable below: PrimaryText for names and body text,
 * SecondaryText for labels, counts and placeholders.
 */
private val PrimaryText = Color(0xFF050505)
private val SecondaryText = Color(0xFF65676B)

/** The social feed: stories, posts with sponsored ads, products and people suggestions, pull to refresh. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SocialScreen(navController: NavHostController) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so
    // recompositions reuse the same three view models instead of creating new ones.
    val feedViewModel: SocialFeedViewModel = viewModel()
    val friendViewModel: FriendViewModel = viewModel()
    val chatListViewModel: ChatListViewModel = viewModel()
    val context = LocalContext.current
    val feedItems by feedViewModel.feedItems.collectAsState()
    val posts by feedViewModel.posts.collectAsState()
    val comments by feedViewModel.comments.collectAsState()
    val currentUser by friendViewModel.currentUser.collectAsState()
    val userStory by chatListViewModel.userStory.collectAsState()
    val globalStory by chatListViewModel.vastGlobalStory.collectAsState()
    val otherStories by chatListViewModel.otherUserStories.collectAsState()
    val onlineIds by chatListViewModel.onlineUserIds.collectAsState()
    val storyAds by feedViewModel.storyAds.collectAsState()
    // Kept here rather than in each post, so only one post id can be expanded, commented on or
    // shared at a time across the whole feed.
    val expandedPostId = remember { mutableStateOf<String?>(null) }
    val commentPostId = remember { mutableStateOf<String?>(null) }
    val shareTargetPost = remember { mutableStateOf<SocialPost?>(null) }
    val showStoryUploadDialog = remember { mutableStateOf(false) }

    // Keyed on the message value, so the effect runs again each time the message changes. Null or
    // blank messages are skipped. Clearing after the toast lets the same text be shown again if it
    // is set later.
    LaunchedEffect(feedViewModel.actionMessage) {
        val message = feedViewModel.actionMessage
        if (!message.isNullOrBlank()) {
            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show()
            feedViewModel.clearActionMessage()
        }
    }
    // Name and avatar are passed through Uri.encode so spaces or '&' cannot break the query
    // string. For example, "Ann & Bo" becomes "Ann%20%26%20Bo". A null avatar is sent as an empty
    // parameter.
    val onUserClick: (Int, String, String?) -> Unit = { id, name, avatar ->
        navController.navigate("social_profile?userId=$id&name=${Uri.encode(name)}&avatar=${Uri.encode(avatar ?: "")}")
    }
    val onHashtagClick: (String) -> Unit = { tag -> navController.navigate("hashtag/${Uri.encode(tag)}") }
    val onOpenReel: (String) -> Unit = { postId -> navController.navigate("reels?postId=${Uri.encode(postId)}") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Circle", fontWeight = FontWeight.Bold, fontSize = 22.sp) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    val unseen by friendViewModel.unseenRequestCount.collectAsState()
                    IconButton(onClick = RequestsClickAction(friendViewModel) { navController.navigate("social_requests") }) {
                        // The badge appears only for a positive count, and the number is shown
                        // uncapped, so 120 shows as "120".
                        BadgedBox(badge = { if (unseen > 0) Badge { Text("$unseen") } }) {
                            Icon(Icons.Default.PersonAdd, contentDescription = "Friend requests")
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White),
            )
        },
        containerColor = Color(0xFFF0F2F5),
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = feedViewModel.isRefreshing,
            onRefresh = PullRefreshRefresher(feedViewModel, chatListViewModel, friendViewModel),
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // Row order is stories, composer, then at most one loading or empty row, then the feed
            // items. Keys for the fixed rows are plain strings, and they must not collide with the
            // feed keys below.
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
                item(key = "stories") {
                    StoryRow(
                        currentUser = currentUser,
                        userStory = userStory,
                        globalStory = globalStory,
                        otherStories = otherStories,
                        onlineIds = onlineIds,
                        onOpenStory = PromotionalStoryNavigator(navController),
                        onAddStory = OpenStoryUploadDialogAction(showStoryUploadDialog),
                        storyAds = storyAds,
                        onOpenAd = { ad ->
                            feedViewModel.onAdImpression(ad, "STORY")
                            feedViewModel.onAdCta(ad, "STORY")
                            PromotionNavigator.openAd(navController, ad, context)
                        },
                    )
                }
                item(key = "composer") {
                    Surface(color = Color.White, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = NavigateCreatePost(navController))) {
                        Text("What's on your mind?", color = SecondaryText, modifier = Modifier.padding(16.dp))
                    }
                }
                // The spinner shows only while nothing is loaded yet. A refresh with posts already
                // present keeps the current list visible. Both checks look at posts, not
                // feedItems, so ad or product items can still appear below the empty text.
                if (feedViewModel.isLoading && posts.isEmpty()) {
                    item(key = "loading") {
                        Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                    }
                } else if (posts.isEmpty()) {
                    // The view model's error text, when present, takes the place of the generic
                    // empty message.
                    item(key = "empty") {
                        Text(
                            feedViewModel.feedError ?: "No posts yet",
                            color = SecondaryText,
                            modifier = Modifier.fillMaxWidth().padding(32.dp),
                        )
                    }
                }
                // Keys must be unique in a LazyColumn. Post ids are unique per post, but the same
                // ad or product can appear more than once, so its index is added; ad "7" at index
                // 3 gives "a_7_3". The prefixes keep a post and an ad that share an id apart. The
                // people card always uses "people", so the list can hold only one.
                items(feedItems.size, key = { i ->
                    when (val item = feedItems[i]) {
                        is FeedListItem.Post -> "p_" + item.post.id
                        is FeedListItem.Ad -> "a_" + item.ad.id + "_" + i
                        is FeedListItem.Product -> "pr_" + item.product.id + "_" + i
                        is FeedListItem.PeopleYouMayKnow -> "people"
                    }
                }) { i ->
                    when (val item = feedItems[i]) {
                        is FeedListItem.Post -> FeedPostItem(
                            post = item.post,
                            feedViewModel = feedViewModel,
                            onHashtagClick = onHashtagClick,
                            onUserClick = onUserClick,
                            expandedPostId = expandedPostId,
                            commentPostId = commentPostId,
                            shareTargetPost = shareTargetPost,
                            onOpenReel = onOpenReel,
                            onCreatePostClick = NavigateCreatePost(navController),
                        )
                        is FeedListItem.Ad -> SponsoredFeedCard(
                            ad = item.ad,
                            onCta = {
                                feedViewModel.onAdCta(item.ad, "FEED")
                                PromotionNavigator.openAd(navController, item.ad, context)
                            },
                            onDismiss = { feedViewModel.onAdDismiss(item.ad, "FEED") },
                            onImpression = { feedViewModel.onAdImpression(item.ad, "FEED") },
                        )
                        is FeedListItem.Product -> SponsoredProductCard(
                            product = item.product,
                            onClick = {
                                feedViewModel.logProductView(item.product)
                                item.product.id?.let { navController.navigate(Screen.ProductDetail.createRoute(it)) }
                            },
                        )
                        is FeedListItem.PeopleYouMayKnow -> PeopleYouMayKnowCard(
                            users = item.users,
                            onAddFriend = { user ->
                                friendViewModel.sendFriendRequest(user.userId)
                                feedViewModel.markPeopleFriendPending(user.userId)
                            },
                            onDismissUser = { feedViewModel.dismissPeopleSuggestion(it.userId) },
                            onUserClick = { onUserClick(it.userId, it.fullName ?: "User", it.profileImage) },
                            onSeeAll = { navController.navigate("discover_people") },
                        )
                    }
                }
            }
        }
    }

    // Placed after the Scaffold, so the sheets and the boost host draw over the whole screen. They
    // share commentPostId and shareTargetPost with the FeedPostItem rows that set them.
    SocialFeedSheets(feedViewModel, posts, comments, commentPostId, shareTargetPost, onHashtagClick, onUserClick)
    BoostConfirmHost(feedViewModel)
    if (showStoryUploadDialog.value) {
        // A successful onPost both posts the story and closes the dialog. Dismissing only closes
        // it.
        StoryUploadDialog(onDismiss = { showStoryUploadDialog.value = false }, onPost = { text, uris, poll ->
            chatListViewModel.postStory(text, uris, poll)
            showStoryUploadDialog.value = false
        })
    }
}

/** The comments and share sheets of a feed, opened by a post's Comment and Share buttons. */
@Composable
internal fun SocialFeedSheets(
    feedViewModel: SocialFeedViewModel,
    posts: List<SocialPost>,
    comments: List<SocialComment>,
    commentPostId: MutableState<String?>,
    shareTargetPost: MutableState<SocialPost?>,
    onHashtagClick: (String) -> Unit,
    onUserClick: (Int, String, String?) -> Unit,
) {
    // Only a post id is stored. The post itself is looked up on each recomposition, so the sheet
    // shows the latest copy.
    val openComments = commentPostId.value
    // Feed posts come first in the joined list, so when an id is in both lists, find returns the
    // feed copy. If the id is in neither list, no sheet is drawn, and commentPostId keeps its
    // value.
    val post = openComments?.let { id -> (posts + feedViewModel.profilePosts.value).find { it.id == id } }
    if (post != null) {
        // Only comments whose postId matches are passed. The writer is shown as "You" with no
        // avatar, and the same "You" is sent with each new comment.
        SocialCommentsSheet(
            post,
            comments.filter { it.postId == post.id },
            "You",
            null,
            onDismiss = { commentPostId.value = null },
            onSubmit = { text, parentId, mentions ->
                feedViewModel.addComment(post.id, text, "You", null, parentId, mentions, false)
            },
            onHashtagClick = onHashtagClick,
            onMentionClick = { uid, name -> if (uid != null && uid > 0) onUserClick(uid, name.ifBlank { "User" }, null) },
            selfUserId = feedViewModel.userId,
        )
    }
    // The sheet shows while a target is set, and dismissing clears it. Sharing to the profile goes
    // through the view model by post id.
    shareTargetPost.value?.let { target ->
        SocialShareSheet(
            post = target,
            onShareToProfile = { feedViewModel.sharePost(target.id) },
            onDismiss = { shareTargetPost.value = null },
        )
    }
}

/** One post of a feed with its actions bound to the feed's view model. */
@Composable
fun FeedPostItem(
    post: SocialPost,
    feedViewModel: SocialFeedViewModel,
    onHashtagClick: (String) -> Unit,
    onUserClick: (Int, String, String?) -> Unit,
    expandedPostId: MutableState<String?>,
    commentPostId: MutableState<String?>,
    shareTargetPost: MutableState<SocialPost?>,
    onOpenReel: (String) -> Unit,
    onCreatePostClick: () -> Unit = {},
) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    // This state is per post. The delete dialog appears while a target is set, and the Cancel
    // button and an outside tap are both given the same clearing handler.
    val deletePostTarget = remember { mutableStateOf<SocialPost?>(null) }
    deletePostTarget.value?.let { target ->
        AlertDialog(
            onDismissRequest = ClearDeletePostTarget(deletePostTarget),
            title = { Text("Delete post?") },
            confirmButton = { TextButton(onClick = DeletePostConfirmHandler(feedViewModel, target, deletePostTarget)) { Text("Delete") } },
            dismissButton = { TextButton(onClick = ClearDeletePostTarget(deletePostTarget)) { Text("Cancel") } },
        )
    }
    val reactionsDetailPost = remember { mutableStateOf<SocialPost?>(null) }
    val sharesDetailPost = remember { mutableStateOf<SocialPost?>(null) }
    // collectAsState runs only while the sheet is in composition, so the detail flows are
    // collected only when a detail sheet is open.
    reactionsDetailPost.value?.let { SocialReactionsDetailSheet(it, feedViewModel.reactionDetails.collectAsState().value) { reactionsDetailPost.value = null } }
    sharesDetailPost.value?.let { SocialSharesDetailSheet(it, feedViewModel.shareDetails.collectAsState().value) { sharesDetailPost.value = null } }
    SocialPostCard(
        post = post,
        isOwnPost = post.authorUserId != null && post.authorUserId == feedViewModel.userId,
        isExpanded = expandedPostId.value == post.id,
        onExpandToggle = { expandedPostId.value = if (expandedPostId.value == post.id) null else post.id },
        onToggleLike = { feedViewModel.toggleLike(post.id) },
        onReactionPick = { emoji -> feedViewModel.setReactionEmoji(post.id, emoji) },
        onCommentClick = {
            commentPostId.value = post.id
            feedViewModel.loadComments(post.id)
        },
        onShareClick = { shareTargetPost.value = post },
        onOpenAuthor = { post.authorUserId?.let { onUserClick(it, post.authorName, post.authorAvatarUrl) } },
        onOpenMedia = { if (post.isVideo) onOpenReel(post.id) },
        onHashtagClick = onHashtagClick,
        onEdit = EditPost(post, onCreatePostClick),
        onDelete = DeletePostTarget(post, deletePostTarget),
        onPromote = RequestBoost(feedViewModel, post),
        onSave = { feedViewModel.toggleSavePost(post.id) },
        onHide = { feedViewModel.hidePost(post.id) },
        onUnfollow = { feedViewModel.unfollowAuthor(post.authorUserId) },
        onCopy = { clipboard.setText(AnnotatedString(buildSharedPostMessage(post))) },
        onShare = { sharePostExternally(context, buildSharedPostMessage(post), sharedPostImageUrl(post)) },
        onReport = { feedViewModel.reportPost(post, "Inappropriate content") },
        onVote = ProfileFeedItems6Action16(feedViewModel, post),
        onOpenReactionsDetail = OpenReactionsDetail(post, feedViewModel, reactionsDetailPost),
        onOpenSharesDetail = OpenShares(post, feedViewModel, sharesDetailPost),
    )
}

/**
 * Draws one post from its data and reports every action through the callbacks, so the same card
 * can serve any list. Its only own state is whether the options menu and the reaction picker are
 * open.
 */
@Composable
internal fun SocialPostCard(
    post: SocialPost,
    isOwnPost: Boolean,
    isExpanded: Boolean,
    onExpandToggle: () -> Unit,
    onToggleLike: () -> Unit,
    onReactionPick: (String) -> Unit,
    onCommentClick: () -> Unit,
    onShareClick: () -> Unit,
    onOpenAuthor: () -> Unit,
    onOpenMedia: () -> Unit,
    onHashtagClick: (String) -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onPromote: () -> Unit,
    onSave: () -> Unit,
    onHide: () -> Unit,
    onUnfollow: () -> Unit,
    onCopy: () -> Unit,
    onShare: () -> Unit,
    onReport: () -> Unit,
    onVote: (String) -> Unit,
    onOpenReactionsDetail: () -> Unit = {},
    onOpenSharesDetail: () -> Unit = {},
) {
    val menuExpanded = remember { mutableStateOf(false) }
    val showReactionPicker = remember { mutableStateOf(false) }
    Surface(color = Color.White, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(vertical = 12.dp)) {
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Avatar(post.authorAvatarUrl, Modifier.size(40.dp).clickable(onClick = onOpenAuthor))
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f).clickable(onClick = onOpenAuthor)) {
                    Text(post.authorName, fontWeight = FontWeight.SemiBold, color = PrimaryText)
                    Text("${post.timeLabel} · ${post.privacyLabel()}", fontSize = 12.sp, color = SecondaryText)
                }
                Box {
                    IconButton(onClick = SocialPostCardOpenMenu(menuExpanded)) {
                        Icon(Icons.Default.MoreVert, contentDescription = "Post options")
                    }
                    DropdownMenu(expanded = menuExpanded.value, onDismissRequest = SocialPostCardCloseMenu(menuExpanded)) {
                        // Your own posts offer Edit, Delete and Promote. Other people's posts
                        // offer Save, Hide and Unfollow, plus Report after the shared Copy Link
                        // and Share items.
                        if (isOwnPost) {
                            DropdownMenuItem(text = { Text("Edit") }, onClick = SocialPostCardEditItem(onEdit, menuExpanded))
                            DropdownMenuItem(text = { Text("Delete") }, onClick = SocialPostCardDeleteItem(onDelete, menuExpanded))
                            DropdownMenuItem(text = { Text("Promote") }, onClick = SocialPostCardPromoteItem(onPromote, menuExpanded))
                        } else {
                            // The save label and icon come from helpers built from the post and
                            // called in place, so they follow the post's saved state.
                            DropdownMenuItem(text = { SocialPostCardSaveLabel(post)() }, onClick = SocialPostCardSaveItem(onSave, menuExpanded),
                                leadingIcon = { SocialPostCardSaveIcon(post)() })
                            DropdownMenuItem(text = { Text("Hide post from feed") }, onClick = SocialPostCardHideItem(onHide, menuExpanded))
                            DropdownMenuItem(text = { Text("Unfollow") }, onClick = SocialPostCardUnfollowItem(onUnfollow, menuExpanded))
                        }
                        DropdownMenuItem(text = { Text("Copy Link") }, onClick = SocialPostCardCopyItem(onCopy, menuExpanded))
                        DropdownMenuItem(text = { Text("Share via") }, onClick = SocialPostCardShareItem(onShare, menuExpanded))
                        if (!isOwnPost) {
                            DropdownMenuItem(text = { Text("Report Post") }, onClick = SocialPostCardReportItem(onReport, menuExpanded))
                        }
                    }
                }
            }
            if (post.text.isNotBlank()) {
                Text(
                    post.text,
                    color = PrimaryText,
                    maxLines = if (isExpanded) Int.MAX_VALUE else 6,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp).clickable(onClick = onExpandToggle),
                )
            }
            if (post.hashtags.isNotEmpty()) {
                Row(Modifier.padding(horizontal = 12.dp)) {
                    // Tags are stored without '#', which is added only for display. Tapping
                    // "#kotlin" passes "kotlin" to onHashtagClick.
                    post.hashtags.forEach { tag ->
                        Text("#$tag", color = Color(0xFF1877F2), modifier = Modifier.padding(end = 6.dp).clickable { onHashtagClick(tag) })
                    }
                }
            }
            post.poll?.let { SocialPollCard(it, onVote, Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) }
            val media = post.resolvedMediaUrls()
            if (media.isNotEmpty()) {
                // A tap on any image goes to onOpenMedia. A double tap toggles the like without
                // going through the reaction picker.
                PostMediaCarousel(urls = media, onImageClick = { onOpenMedia() }, onDoubleTap = onToggleLike)
            }
            Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                // Up to three reaction types, in the order rankedReactionTypes returns, have their
                // emojis joined with no separator.
                val reactions = post.rankedReactionTypes().take(3).joinToString("") { it.emoji }
                // With zero likes the text is empty but keeps its weight, so the comment and share
                // counts stay pushed to the right. With 12 likes it shows the emojis, then " 12".
                Text(if (post.likes > 0) "$reactions ${post.likes}" else "", fontSize = 13.sp, color = SecondaryText, modifier = Modifier.weight(1f).clickable(onClick = onOpenReactionsDetail))
                Text("${post.comments} comments · ", fontSize = 13.sp, color = SecondaryText)
                Text("${post.shares} shares", fontSize = 13.sp, color = SecondaryText, modifier = Modifier.clickable(onClick = onOpenSharesDetail))
            }
            HorizontalDivider(color = Color(0xFFE4E6EB))
            // The picker sits between the divider and the action row. Picking hides it and then
            // forwards the emoji.
            if (showReactionPicker.value) {
                QuickReactionBar(onPick = { emoji ->
                    showReactionPicker.value = false
                    onReactionPick(emoji)
                }, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                val mine = post.resolvedMyReaction()
                // With no reaction of your own, the button only opens or closes the picker. Once
                // you have a reaction, it shows that reaction and a tap calls onToggleLike
                // instead.
                TextButton(onClick = { if (mine == null) showReactionPicker.value = !showReactionPicker.value else onToggleLike() }) {
                    if (mine != null) Text(mine.emoji + " " + mine.displayLabel, color = Color(0xFF1877F2))
                    else {
                        Icon(Icons.Outlined.StarOutline, contentDescription = null, tint = SecondaryText)
                        Spacer(Modifier.width(4.dp))
                    Text("React", color = SecondaryText)
                    }
                }
                TextButton(onClick = onCommentClick) {
                    Icon(Icons.Outlined.ChatBubbleOutline, contentDescription = null, tint = SecondaryText)
                    Spacer(Modifier.width(4.dp))
                    Text("Comment", color = SecondaryText)
                }
                TextButton(onClick = onShareClick) {
                    Icon(Icons.Outlined.Share, contentDescription = null, tint = SecondaryText)
                    Spacer(Modifier.width(4.dp))
                    Text("Share", color = SecondaryText)
                }
                // This button calls the same onSave as the menu's Save item, and it shows on your
                // own posts too.
                IconButton(onClick = onSave) { SocialPostCardSaveIcon(post)() }
            }
        }
    }
}

/**
 * A horizontal strip of suggested people under a header with a See all link. Each tile's content
 * comes from PeopleSuggestionItemContent, called with the row scope and the index. Items are keyed
 * by userId, so each user may appear only once in the list.
 */
@Composable
internal fun PeopleYouMayKnowCard(
    users: List<User>,
    onAddFriend: (User) -> Unit,
    onDismissUser: (User) -> Unit,
    onUserClick: (User) -> Unit,
    onSeeAll: () -> Unit,
) {
    Surface(color = Color.White, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(vertical = 12.dp)) {
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("People you may know", fontWeight = FontWeight.Bold, color = PrimaryText, modifier = Modifier.weight(1f))
                TextButton(onClick = onSeeAll) { Text("See all") }
            }
            LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(users.size, key = { users[it].userId }) { i -> PeopleSuggestionItemContent(users, onAddFriend, onDismissUser, onUserClick)(this, i) }
            }
        }
    }
}

@Composable
internal fun PeopleSuggestionTile(user: User, onAddFriend: () -> Unit, onDismiss: () -> Unit, onClick: () -> Unit) {
    // Only the exact status "pending_sent" counts as pending. The add button is disabled for that
    // status and for "accepted", and enabled for any other value, including null.
    val pending = user.friendStatus == "pending_sent"
    // Fixed 150dp width, so tiles line up in the strip. The name is cut to one line.
    Surface(shape = RoundedCornerShape(10.dp), color = Color(0xFFF0F2F5), modifier = Modifier.width(150.dp)) {
        Column(Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Box(Modifier.fillMaxWidth()) {
                IconButton(onClick = onDismiss, modifier = Modifier.size(24.dp).align(Alignment.TopEnd)) {
                    Icon(Icons.Default.Close, contentDescription = "Remove", modifier = Modifier.size(16.dp))
                }
            }
            Avatar(user.profileImage, Modifier.size(72.dp).clickable(onClick = onClick))
            Spacer(Modifier.height(6.dp))
            // A missing full name shows as "User". The avatar and the name both call onClick.
            Text(user.fullName ?: "User", fontWeight = FontWeight.SemiBold, maxLines = 1, modifier = Modifier.clickable(onClick = onClick))
            Spacer(Modifier.height(6.dp))
            Button(onClick = onAddFriend, enabled = !pending && user.friendStatus != "accepted",
            ) { PeopleSuggestionTrailingContent(pending, user)(this) }
        }
    }
}

/** Comments of one post with a box to write a new one or a reply. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SocialCommentsSheet(
    post: SocialPost,
    comments: List<SocialComment>,
    authorName: String,
    authorAvatarUrl: String?,
    onDismiss: () -> Unit,
    onSubmit: (String, String?, List<SocialMention>) -> Unit,
    onHashtagClick: (String) -> Unit,
    onMentionClick: (Int?, String) -> Unit,
    selfUserId: Int,
) {
    // Remembered inside the sheet, so the draft, the reply target and the mentions survive
    // recomposition. They reset when the sheet leaves composition, which happens when
    // SocialFeedSheets stops drawing it.
    val draft = remember { mutableStateOf("") }
    val replyTo = remember { mutableStateOf<SocialComment?>(null) }
    val mentionBuffer = remember { mutableStateOf<List<SocialMention>>(emptyList()) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color.White) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            Text("Comments", fontWeight = FontWeight.Bold, fontSize = 18.sp, color = PrimaryText)
            Text("Post by ${post.authorName}", fontSize = 13.sp, color = SecondaryText)
            Spacer(Modifier.height(8.dp))
            LazyColumn(Modifier.fillMaxWidth().height(320.dp)) {
                if (comments.isEmpty()) item { Text("No comments yet", color = SecondaryText, modifier = Modifier.padding(vertical = 16.dp)) }
                // Comments are shown in the order given and are not regrouped. Any comment with a
                // parentId is indented by 24dp, which gives a single level of nesting.
                items(comments, key = { it.id }) { c ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp, horizontal = if (c.parentId != null) 24.dp else 0.dp)) {
                        // An avatar tap reports the author's id and name. The caller decides
                        // whether that id can be opened.
                        Avatar(c.authorAvatarUrl, Modifier.size(32.dp).clickable { onMentionClick(c.authorUserId, c.authorName) })
                        Spacer(Modifier.width(8.dp))
                        Column(Modifier.weight(1f)) {
                            Surface(shape = RoundedCornerShape(14.dp), color = Color(0xFFF0F2F5)) {
                                Column(Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
                                    // Your own comments show the authorName passed in (for example
                                    // "You") instead of the stored name. With selfUserId 5, every
                                    // comment whose authorUserId is 5 shows as "You".
                                    Text(if (c.authorUserId == selfUserId) authorName else c.authorName, fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
                                    Text(c.text, fontSize = 14.sp, color = PrimaryText)
                                }
                            }
                            // Tapping the time and "Reply" line makes this comment the reply
                            // target.
                            Text("${c.timeLabel}  Reply", fontSize = 12.sp, color = SecondaryText,
                                modifier = Modifier.clickable { writeReplyTo(replyTo, c) })
                        }
                    }
                }
            }
            // The banner shows while a reply target is set. Tapping it clears the target, so the
            // next comment is sent without a parent.
            readReplyTo(replyTo)?.let { target ->
                Text("Replying to ${target.authorName}", fontSize = 12.sp, color = SecondaryText,
                    modifier = Modifier.clickable { writeReplyTo(replyTo, null) })
            }
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 8.dp)) {
                OutlinedTextField(
                    value = readDraft(draft),
                    onValueChange = { writeDraft(draft, it) },
                    placeholder = { Text("Write a comment…") },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(22.dp),
                )
                // The submit handler gets the state holders themselves, not their current values,
                // so it reads the draft, the reply target and the mentions at the moment of the
                // tap.
                IconButton(onClick = SubmitCommentAction(onSubmit, draft, replyTo, mentionBuffer)) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send comment")
                }
            }
        }
    }
}

/**
 * Plain accessors for the sheet's state holders. Reading or writing through them behaves exactly
 * like using .value directly.
 */
internal fun readDraft(draft: MutableState<String>): String = draft.value
internal fun writeDraft(draft: MutableState<String>, value: String) { draft.value = value }
internal fun readReplyTo(replyTo: MutableState<SocialComment?>): SocialComment? = replyTo.value
internal fun writeReplyTo(replyTo: MutableState<SocialComment?>, value: SocialComment?) { replyTo.value = value }
internal fun readMentionBuffer(buffer: MutableState<List<SocialMention>>): List<SocialMention> = buffer.value
internal fun writeMentionBuffer(buffer: MutableState<List<SocialMention>>, value: List<SocialMention>) { buffer.value = value }

/** Shares a post's text (and its image link) through the apps that accept text. */
internal fun sharePostExternally(context: Context, text: String, imageFullUrl: String?) {
    // A null or blank image URL is dropped, and otherwise it is added on its own line. "Hello"
    // with "x.jpg" gives "Hello\nx.jpg", and "Hello" with "" gives "Hello".
    val body = listOfNotNull(text, imageFullUrl?.takeIf { it.isNotBlank() }).joinToString("\n")
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body)
    // The chooser lets the user pick any app that accepts plain text. FLAG_ACTIVITY_NEW_TASK lets
    // startActivity work even when the context is not an Activity.
    context.startActivity(Intent.createChooser(intent, "Share post").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
