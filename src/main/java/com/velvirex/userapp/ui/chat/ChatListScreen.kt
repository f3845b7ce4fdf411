/*
 * Builds the chat inbox in Compose on top of ChatListViewModel. ChatListScreen collects the view
 * model's flows (conversations, search query and people results, unread total, stories, online
 * ids, archived and blocked lists) and passes them down to the story row and the lazy conversation
 * list. Six screen-local MutableStates drive the overlays: a long press stores a conversation in
 * selectedConversation, the actions dialog then either calls the view model directly or moves the
 * conversation into a pending delete or block state, and the matching AlertDialog carries it out.
 * Story tiles, avatars, rows and the loading and empty placeholders are shared building blocks,
 * and the small read, write and action helpers near the end let the list and top-bar builders
 * reach these states.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.MarkChatUnread
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.models.User
import com.velvirex.userapp.services.IncomingChatHandler
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.ChatUtils

/**
 * Colour of the online dot, shared by story tiles and conversation rows.
 */
private val OnlineGreen = Color(0xFF10B981)
/**
 * Gradient drawn as the ring around tiles that have a story.
 */
private val StoryRing = Brush.linearGradient(listOf(Color(0xFFF95C00), Color(0xFFE1306C), Color(0xFF833AB4)))

/**
 * The inbox: stories, search over chats and people, conversations with unread counts, typing
 * and online dots; a long press offers archive, mute, restrict, mark unread, block, delete and a
 * new group; the menu opens the archived and blocked lists.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatListScreen(
    onBack: () -> Unit,
    onOpenConversation: (Conversation) -> Unit,
    onOpenStory: (PromotionalStory) -> Unit,
    onOpenSponsoredAd: (SponsoredAd) -> Unit,
    onOpenUserProfile: (Conversation) -> Unit,
    onCreateGroup: (Conversation) -> Unit,
    viewModel: ChatListViewModel = viewModel(),
) {
    // Captured here, because the long-press handler in each row is built from it deeper in the
    // list.
    val haptic = LocalHapticFeedback.current
    // The application context outlives this screen, so whatever IncomingChatHandler.start keeps
    // cannot hold onto the Activity.
    val appContext = LocalContext.current.applicationContext
    // Runs again each time the inbox comes back on screen, so names and last messages follow the server.
    LaunchedEffect(Unit) {
        IncomingChatHandler.start(appContext)
        viewModel.refreshConversations()
    }
    // These four stay as State objects, not unwrapped with by, because ChatListScreenLazyContent
    // receives the State itself; the read helpers further down unwrap exactly these types.
    val isLoading = viewModel.isLoading.collectAsState()
    val conversations = viewModel.filteredConversations.collectAsState()
    val searchQuery = viewModel.searchQuery.collectAsState()
    val globalResults = viewModel.globalSearchResults.collectAsState()
    val totalUnread by viewModel.totalUnreadCount.collectAsState()
    val archived by viewModel.archivedConversations.collectAsState()
    val blocked by viewModel.blockedConversations.collectAsState()
    val currentUser by viewModel.currentUser.collectAsState()
    val userStory by viewModel.userStory.collectAsState()
    val globalStory by viewModel.vastGlobalStory.collectAsState()
    val otherStories by viewModel.otherUserStories.collectAsState()
    val onlineIds by viewModel.onlineUserIds.collectAsState()

    // Overlay state. The menu and sheet flags are booleans. Each nullable conversation shows its
    // dialog while it is non-null, and setting it back to null closes that dialog. All of it is
    // remembered, so it is lost when the inbox leaves composition.
    val isMenuExpanded = remember { mutableStateOf(false) }
    val showArchivedBottomSheet = remember { mutableStateOf(false) }
    val showBlockedBottomSheet = remember { mutableStateOf(false) }
    val selectedConversation = remember { mutableStateOf<Conversation?>(null) }
    val confirmDeleteConversation = remember { mutableStateOf<Conversation?>(null) }
    val confirmBlockConversation = remember { mutableStateOf<Conversation?>(null) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Messages", fontWeight = FontWeight.Bold, fontSize = 22.sp)
                        // The header badge appears only when the total is above zero.
                        if (totalUnread > 0) {
                            Spacer(Modifier.width(8.dp))
                            // BadgeCountContent returns composable content, which is applied to
                            // the badge's own scope with invoke(this).
                            Badge(containerColor = primaryOrange) { BadgeCountContent(totalUnread).invoke(this) }
                        }
                    }
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBack,
                        modifier = Modifier.padding(8.dp).size(44.dp).clip(CircleShape).background(Color(0xFFF9FAFB)),
                    ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
                },
                actions = chatListScreenTopBarActions(isMenuExpanded, showArchivedBottomSheet, showBlockedBottomSheet),
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White),
            )
        },
        containerColor = Color.White,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // A controlled field: it shows the view model's searchQuery, and
            // SearchQueryChangeHandler forwards each edit.
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = SearchQueryChangeHandler(viewModel),
                placeholder = { Text("Search chats or people") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    if (searchQuery.value.isNotEmpty()) {
                        // The clear button exists only while the query is non-empty.
                        IconButton(onClick = ClearSearchAction(viewModel)) {
                            Icon(Icons.Default.Close, contentDescription = "Clear search")
                        }
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(24.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = primaryOrange,
                    unfocusedBorderColor = Color(0xFFE5E7EB),
                ),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            )
            // Stories and their divider are hidden while a query is typed, so results start right
            // under the field.
            if (searchQuery.value.isEmpty()) {
                StoryRow(
                    currentUser = currentUser,
                    userStory = userStory,
                    globalStory = globalStory,
                    otherStories = otherStories,
                    onlineIds = onlineIds,
                    onOpenStory = onOpenStory,
                )
                HorizontalDivider(color = Color(0xFFF3F4F6))
            }
            // The list content is built by ChatListScreenLazyContent from the loading and search
            // states together with selectedConversation and confirmDeleteConversation, which lets
            // rows open the overlays below.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                content = ChatListScreenLazyContent(
                    isLoading = isLoading,
                    conversations = conversations,
                    searchQuery = searchQuery,
                    onChatClick = onOpenConversation,
                    onPartnerProfileClick = onOpenUserProfile,
                    haptic = haptic,
                    selectedConversation = selectedConversation,
                    viewModel = viewModel,
                    confirmDeleteConversation = confirmDeleteConversation,
                    globalResults = globalResults,
                ),
            )
        }
    }

    // Each option first closes this dialog through act, then runs. Block and delete therefore
    // replace selectedConversation with a pending confirm state in the same click, leaving a
    // single dialog on screen. Mute, restrict and mark-unread go straight to the view model with
    // the partner's userId; archive goes through ConversationArchive.
    selectedConversation.value?.let { conv ->
        ConversationActionsDialog(
            conversation = conv,
            onDismiss = { selectedConversation.value = null },
            onArchive = { ConversationArchive(viewModel)(conv) },
            onMute = { viewModel.toggleMuteConversation(conv.userId) },
            onRestrict = { viewModel.toggleRestrictConversation(conv.userId) },
            onMarkUnread = { viewModel.markConversationUnread(conv.userId) },
            onBlock = { writeConfirmBlockConversation(confirmBlockConversation, conv) },
            onDelete = { writeConfirmDeleteConversation(confirmDeleteConversation, conv) },
            onCreateGroup = { onCreateGroup(conv) },
        )
    }

    // Dismissing outside and Cancel both use DismissDeleteDialog. The confirm button's
    // DeleteConversationClick gets the pending state along with the conversation.
    confirmDeleteConversation.value?.let { conv ->
        AlertDialog(
            onDismissRequest = DismissDeleteDialog(confirmDeleteConversation),
            title = { Text("Delete chat?") },
            text = { Text("Your chat with ${conv.userName ?: "this user"} will be deleted.") },
            confirmButton = {
                TextButton(onClick = DeleteConversationClick(viewModel, conv, confirmDeleteConversation)) {
                    Text("Delete", color = Color(0xFFDC2626))
                }
            },
            dismissButton = { TextButton(onClick = DismissDeleteDialog(confirmDeleteConversation)) { Text("Cancel") } },
        )
    }

    // Same pattern as delete: one dismiss action for outside taps and Cancel, and a confirm action
    // that gets the pending state.
    confirmBlockConversation.value?.let { conv ->
        AlertDialog(
            onDismissRequest = DismissBlockDialog(confirmBlockConversation),
            title = { Text("Block ${conv.userName ?: "user"}?") },
            text = { Text("They won't be able to message you.") },
            confirmButton = {
                TextButton(onClick = BlockConversationClick(viewModel, conv, confirmBlockConversation)) {
                    Text("Block", color = Color(0xFFDC2626))
                }
            },
            dismissButton = { TextButton(onClick = DismissBlockDialog(confirmBlockConversation)) { Text("Cancel") } },
        )
    }

    // The "No archived chats" text is drawn above a list that is still composed but empty.
    // heightIn(max = 480.dp) bounds the list inside the sheet. Tapping a chat closes the sheet
    // first and then opens the conversation.
    if (showArchivedBottomSheet.value) {
        ModalBottomSheet(onDismissRequest = { showArchivedBottomSheet.value = false }, containerColor = Color.White) {
            Text("Archived chats", fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.padding(16.dp))
            if (archived.isEmpty()) {
                Text("No archived chats", color = Color(0xFF6B7280), modifier = Modifier.padding(16.dp))
            }
            LazyColumn(
                modifier = Modifier.heightIn(max = 480.dp),
                content = ArchivedChatsListBuilder(
                    archivedChats = archived,
                    onChatClick = { conv ->
                        showArchivedBottomSheet.value = false
                        onOpenConversation(conv)
                    },
                    onUnarchive = { conv -> viewModel.unarchiveConversation(conv.userId) },
                ),
            )
            Spacer(Modifier.height(24.dp))
        }
    }

    // Blocked rows offer only Unblock, which takes the partner's userId; tapping a row does not
    // open a chat.
    if (showBlockedBottomSheet.value) {
        ModalBottomSheet(onDismissRequest = { showBlockedBottomSheet.value = false }, containerColor = Color.White) {
            Text("Blocked", fontWeight = FontWeight.Bold, fontSize = 18.sp, modifier = Modifier.padding(16.dp))
            if (blocked.isEmpty()) {
                Text("No blocked contacts", color = Color(0xFF6B7280), modifier = Modifier.padding(16.dp))
            }
            LazyColumn(
                modifier = Modifier.heightIn(max = 480.dp),
                content = BlockedChatsListBuilder(
                    blockedChats = blocked,
                    onUnblock = { conv -> viewModel.unblockConversation(conv.userId) },
                ),
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}

// ── Stories ──────────────────────────────────────────────────────────────

@Composable
internal fun StoryRow(
    currentUser: User?,
    userStory: PromotionalStory?,
    globalStory: PromotionalStory?,
    otherStories: List<PromotionalStory>,
    onlineIds: Set<Int>,
    onOpenStory: (PromotionalStory) -> Unit,
    onAddStory: () -> Unit = {},
    storyAds: List<SponsoredAd> = emptyList(),
    onOpenAd: (SponsoredAd) -> Unit = {},
) {
    // Tile order: your story, then the global story if present, then at most one sponsored ad,
    // then other users' stories. Keys carry different prefixes (your_story, global_, ad_, story_),
    // so equal ids from different sources cannot collide in this LazyRow; two stories with the
    // same id in otherStories would still break its unique-key rule.
    LazyRow(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 16.dp),
    ) {
        item(key = "your_story") {
            // The avatar prefers the story's avatar and falls back to the profile image. A tap
            // opens the user's own story if there is one, otherwise calls onAddStory, which
            // defaults to doing nothing.
            StoryTile(
                label = "Your story",
                avatar = userStory?.userAvatar ?: currentUser?.profileImage,
                hasRing = userStory != null,
                online = false,
                onClick = { userStory?.let(onOpenStory) ?: onAddStory() },
            )
        }
        globalStory?.let { story ->
            item(key = "global_${story.id}") {
                StoryTile("Vast Global", story.coverImageUrl(), hasRing = true, online = false) { onOpenStory(story) }
            }
        }
        // take(1) keeps only the first ad: three ads give one tile, and an empty list gives none.
        items(storyAds.take(1), key = { "ad_${it.id}" }) { ad -> SponsoredStoryItem(ad) { onOpenAd(ad) } }
        items(otherStories, key = { "story_${it.id}" }) { story ->
            StoryTile(
                label = story.userName ?: story.title,
                avatar = story.userAvatar,
                hasRing = true,
                online = story.userId != null && story.userId in onlineIds,
            ) { onOpenStory(story) }
        }
    }
}

/**
 * With a story the tile gets the 2.5dp gradient ring, without one a thin grey border. The 4dp
 * padding after the border insets the avatar inside the ring.
 */
@Composable
private fun StoryTile(label: String, avatar: String?, hasRing: Boolean, online: Boolean, onClick: () -> Unit) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.width(68.dp).clickable(onClick = onClick),
    ) {
        Box {
            Box(
                Modifier
                    .size(62.dp)
                    .then(if (hasRing) Modifier.border(2.5.dp, StoryRing, CircleShape) else Modifier.border(1.dp, Color(0xFFE5E7EB), CircleShape))
                    .padding(4.dp),
            ) {
                Avatar(avatar, Modifier.fillMaxSize())
            }
            // A white 14dp circle padded by 2dp and then clipped green leaves a 10dp green dot
            // with a 2dp white outline.
            if (online) {
                Box(
                    Modifier.size(14.dp).align(Alignment.BottomEnd).clip(CircleShape).background(Color.White).padding(2.dp)
                        .clip(CircleShape).background(OnlineGreen),
                )
            }
        }
        Spacer(Modifier.height(4.dp))
        Text(label, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, color = Color(0xFF374151))
    }
}

/** The sponsored story tile: the ad's picture in an orange ring, its advertiser below. */
@Composable
internal fun SponsoredStoryItem(ad: SponsoredAd, onClick: () -> Unit) {
    // The ring is drawn by SponsoredStoryItemDrawBehind behind the 62dp box.
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.width(68.dp).clickable(onClick = onClick)) {
        Box(Modifier.size(62.dp).drawBehind(SponsoredStoryItemDrawBehind).padding(4.dp)) {
            // When resolvedThumbUrl() is blank, the advertiser's avatar is used in its place.
            Avatar(ad.resolvedThumbUrl().ifBlank { ad.advertiserAvatar }, Modifier.fillMaxSize())
        }
        Spacer(Modifier.height(4.dp))
        Text(ad.advertiserName, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, color = Color(0xFF374151))
        Text("Sponsored", fontSize = 9.sp, color = Color(0xFF9CA3AF))
    }
}

@Composable
internal fun Avatar(path: String?, modifier: Modifier) {
    // A URL is used only when the raw path is non-blank and the resolved URL is non-blank. The
    // path check does not depend on what getFullMediaUrl returns for blank input. With no URL the
    // grey circle and person icon are drawn. A URL that fails to load shows ic_user_default.
    val url = ChatUtils.getFullMediaUrl(path, "uploads/profile/").takeIf { !path.isNullOrBlank() && it.isNotBlank() }
    if (url != null) {
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = modifier.clip(CircleShape),
            error = painterResource(R.drawable.ic_user_default),
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(modifier.clip(CircleShape).background(Color(0xFFF3F4F6)), contentAlignment = Alignment.Center) {
            Icon(Icons.Default.Person, contentDescription = null, tint = Color(0xFFD1D5DB))
        }
    }
}

// ── Conversation rows ────────────────────────────────────────────────────

internal fun readIsLoading(isLoading: State<Boolean>): Boolean = isLoading.value
/**
 * Plain unwrappers and setters for the screen's states, usable by the builders that work outside a
 * composable scope. Passing null to a write helper closes its confirm dialog.
 */
internal fun readConversations(conversations: State<List<Conversation>>): List<Conversation> = conversations.value
internal fun readSearchQuery(searchQuery: State<String>): String = searchQuery.value
internal fun readGlobalResults(globalResults: State<List<User>>): List<User> = globalResults.value
internal fun writeConfirmBlockConversation(state: MutableState<Conversation?>, value: Conversation?) {
    state.value = value
}
internal fun writeConfirmDeleteConversation(state: MutableState<Conversation?>, value: Conversation?) {
    state.value = value
}

/** Conversations are keyed by the partner's id. */
internal object ConversationKeySelector : (Conversation) -> Any {
    /**
     * Keys are partner ids, so each userId may appear only once in a list; a duplicate would break
     * LazyColumn's unique-key rule.
     */
    override fun invoke(conversation: Conversation): Any = conversation.userId
}

/** Grey placeholder rows while the first load runs. */
internal val ChatListShimmerRow: @Composable LazyItemScope.(Int) -> Unit = {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        // Every placeholder row is the same, whatever index it receives.
        Box(Modifier.size(56.dp).clip(CircleShape).background(Color(0xFFF3F4F6)))
        Spacer(Modifier.width(12.dp))
        Column {
            Box(Modifier.width(140.dp).height(14.dp).clip(RoundedCornerShape(4.dp)).background(Color(0xFFF3F4F6)))
            Spacer(Modifier.height(8.dp))
            Box(Modifier.width(200.dp).height(12.dp).clip(RoundedCornerShape(4.dp)).background(Color(0xFFF9FAFB)))
        }
    }
}

/** Shown when the user has no conversations yet. */
internal val ChatListEmptyState: @Composable LazyItemScope.() -> Unit = {
    Column(
        Modifier.fillMaxWidth().padding(top = 64.dp, start = 32.dp, end = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Shown when there are no conversations yet; the text points to the search field above.
        Text("No conversations yet", fontWeight = FontWeight.SemiBold, fontSize = 17.sp, color = Color(0xFF111827))
        Spacer(Modifier.height(6.dp))
        Text("Search for people above to start chatting.", color = Color(0xFF6B7280), fontSize = 14.sp)
    }
}

/**
 * The query is quoted exactly as typed.
 */
@Composable
internal fun SearchEmptyState(query: String) {
    Column(
        Modifier.fillMaxWidth().padding(top = 48.dp, start = 32.dp, end = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(Icons.Default.SearchOff, contentDescription = null, tint = Color(0xFFD1D5DB), modifier = Modifier.size(48.dp))
        Spacer(Modifier.height(8.dp))
        Text("No results for \"$query\"", color = Color(0xFF6B7280))
    }
}

/** One conversation row per index, with long press for the actions. */
internal class ConversationItemContent(
    private val conversationList: List<Conversation>,
    private val onChatClick: (Conversation) -> Unit,
    private val onPartnerProfileClick: (Conversation) -> Unit,
    private val haptic: HapticFeedback,
    private val selectedConversation: MutableState<Conversation?>,
    @Suppress("unused") private val viewModel: ChatListViewModel,
    @Suppress("unused") private val confirmDeleteConversation: MutableState<Conversation?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Called by the lazy list for each index, against the list captured at construction; the item
     * count given to the list must come from that same list, or the index can fall outside it. The
     * long press selects the conversation through ConversationLongPressSelect, which also receives
     * the haptic handle.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val conversation = conversationList[index]
        ConversationRow(
            conversation,
            onChatClick,
            onPartnerProfileClick,
            onLongClick = ConversationLongPressSelect(haptic, conversation, selectedConversation),
        )
        HorizontalDivider(
            modifier = Modifier.padding(start = 92.dp, end = 16.dp),
            thickness = 0.5.dp,
            color = Color(0xFFF3F4F6),
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ConversationRow(
    conversation: Conversation,
    onChatClick: (Conversation) -> Unit,
    onPartnerProfileClick: (Conversation) -> Unit,
    onLongClick: (() -> Unit)? = null,
) {
    // A chat counts as unread when it has unread messages or was marked unread by hand. That one
    // flag drives the bold name, the orange time and the darker preview.
    val unread = conversation.unreadCount > 0 || conversation.markedUnread
    // A tap opens the chat. A long press runs onLongClick, and a null value, the default, gives
    // the row no long-press action.
    Row(
        Modifier
            .fillMaxWidth()
            .combinedClickable(onClick = ConversationChatClick(onChatClick, conversation), onLongClick = onLongClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar has its own clickable, so a tap on it opens the partner's profile instead of
        // the chat.
        Box(Modifier.size(56.dp).clickable(onClick = ConversationPartnerProfileClick(onPartnerProfileClick, conversation))) {
            Avatar(conversation.userAvatar, Modifier.fillMaxSize())
            if (conversation.isOnline) {
                Box(
                    Modifier.size(16.dp).align(Alignment.BottomEnd).clip(CircleShape).background(Color.White).padding(2.dp)
                        .clip(CircleShape).background(OnlineGreen),
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f, fill = false) lets a long name shrink and end in an ellipsis without
                // stretching, so the mute and restrict icons sit right after it, while the
                // weighted Spacer below pushes the time to the end.
                Text(
                    conversation.userName ?: "User",
                    modifier = Modifier.weight(1f, fill = false),
                    fontWeight = if (unread) FontWeight.Bold else FontWeight.SemiBold,
                    fontSize = 16.sp,
                    color = Color(0xFF111827),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (conversation.isMuted) {
                    Spacer(Modifier.width(4.dp))
                    Icon(Icons.Default.NotificationsOff, contentDescription = "Muted", tint = Color(0xFF9CA3AF), modifier = Modifier.size(14.dp))
                }
                if (conversation.isRestricted) {
                    Spacer(Modifier.width(4.dp))
                    Icon(Icons.Default.Shield, contentDescription = "Restricted", tint = Color(0xFF9CA3AF), modifier = Modifier.size(14.dp))
                }
                Spacer(Modifier.weight(1f))
                Text(
                    ChatUtils.formatRecentTime(conversation.lastMsgTimestamp),
                    fontSize = 12.sp,
                    color = if (unread) primaryOrange else Color(0xFF9CA3AF),
                )
            }
            Spacer(Modifier.height(2.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // While the partner is typing, "typing..." replaces the last-message preview.
                if (conversation.isTyping) {
                    Text("typing...", color = primaryOrange, fontSize = 14.sp, modifier = Modifier.weight(1f))
                } else {
                    Text(
                        conversation.lastMessage.orEmpty(),
                        color = if (unread) Color(0xFF111827) else Color(0xFF6B7280),
                        fontWeight = if (unread) FontWeight.Medium else FontWeight.Normal,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                }
                // A real count wins: a row with unread messages shows the numbered badge, and one
                // that is only marked unread shows a 10dp dot.
                if (conversation.unreadCount > 0) {
                    Badge(containerColor = primaryOrange) { BadgeCountContent(conversation.unreadCount).invoke(this) }
                } else if (conversation.markedUnread) {
                    Box(Modifier.size(10.dp).clip(CircleShape).background(primaryOrange))
                }
            }
        }
    }
}

@Composable
private fun ConversationActionsDialog(
    conversation: Conversation,
    onDismiss: () -> Unit,
    onArchive: () -> Unit,
    onMute: () -> Unit,
    onRestrict: () -> Unit,
    onMarkUnread: () -> Unit,
    onBlock: () -> Unit,
    onDelete: () -> Unit,
    onCreateGroup: () -> Unit,
) {
    // Wraps an action so that onDismiss runs before it. The caller's onDismiss clears
    // selectedConversation before block or delete sets its confirm state.
    fun act(action: () -> Unit): () -> Unit = {
        onDismiss()
        action()
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), color = Color.White) {
            Column(Modifier.padding(vertical = 8.dp)) {
                Text(
                    conversation.userName ?: "User",
                    fontWeight = FontWeight.Bold,
                    fontSize = 17.sp,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
                ActionRow("Archive", Icons.Default.Archive, act(onArchive))
                ActionRow(if (conversation.isMuted) "Unmute" else "Mute", Icons.Default.NotificationsOff, act(onMute))
                ActionRow(if (conversation.isRestricted) "Unrestrict" else "Restrict", Icons.Default.Shield, act(onRestrict))
                ActionRow("Mark as unread", Icons.Default.MarkChatUnread, act(onMarkUnread))
                // Offered only for chats that are not groups and whose userId is positive.
                if (!conversation.isGroup && conversation.userId > 0) {
                    ActionRow("Create group with ${conversation.userName ?: "user"}", Icons.Default.GroupAdd, act(onCreateGroup))
                }
                // Block and delete are drawn in red.
                ActionRow("Block", Icons.Default.Block, act(onBlock), Color(0xFFDC2626))
                ActionRow("Delete chat", Icons.Default.Delete, act(onDelete), Color(0xFFDC2626))
            }
        }
    }
}

/**
 * The whole ListItem is clickable; the icon and text share one colour.
 */
@Composable
private fun ActionRow(label: String, icon: androidx.compose.ui.graphics.vector.ImageVector, onClick: () -> Unit, color: Color = Color(0xFF111827)) {
    ListItem(
        headlineContent = { Text(label, color = color) },
        leadingContent = { Icon(icon, contentDescription = null, tint = color) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}

/** An archived conversation with its Unarchive button. */
@Composable
internal fun SwipeableArchivedChatItem(conversation: Conversation, onClick: () -> Unit, onUnarchive: () -> Unit) {
    // Both the row tap and the avatar tap open the chat, and no long-press menu is passed, so
    // archived rows have no actions dialog.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) { ConversationRow(conversation, { onClick() }, { onClick() }) }
        TextButton(onClick = onUnarchive) { Text("Unarchive", color = primaryOrange) }
    }
}

/** A blocked contact with its Unblock button. */
@Composable
internal fun SwipeableBlockedChatItem(conversation: Conversation, onUnblock: () -> Unit) {
    // Shows only the avatar, name and Unblock; the row itself has no click action.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(conversation.userAvatar, Modifier.size(48.dp))
        Spacer(Modifier.width(12.dp))
        Text(conversation.userName ?: "User", modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium)
        TextButton(onClick = onUnblock) { Text("Unblock", color = primaryOrange) }
    }
}

// ── Top bar menu pieces ──────────────────────────────────────────────────

internal fun chatListMenuButtonAction(isMenuExpanded: MutableState<Boolean>): () -> Unit = { isMenuExpanded.value = true }
/**
 * The archived item closes the menu before it opens the sheet, so the two never overlap.
 */
internal fun chatListMenuDismissAction(isMenuExpanded: MutableState<Boolean>): () -> Unit = { isMenuExpanded.value = false }
internal fun chatListArchivedItemAction(
    isMenuExpanded: MutableState<Boolean>,
    showArchivedBottomSheet: MutableState<Boolean>,
): () -> Unit = {
    isMenuExpanded.value = false
    showArchivedBottomSheet.value = true
}
/**
 * Icon and label factories for the overflow menu; each returns fresh composable content.
 */
internal fun chatListMenuButtonIcon(): @Composable () -> Unit = {
    Icon(Icons.Default.MoreVert, contentDescription = "Chat options", tint = Color(0xFF111827))
}
internal fun chatListArchivedText(): @Composable () -> Unit = { Text("Archived chats") }
internal fun chatListArchivedIcon(): @Composable () -> Unit = { Icon(Icons.Default.Archive, contentDescription = null) }
internal fun chatListBlockedText(): @Composable () -> Unit = { Text("Blocked") }
internal fun chatListBlockedIcon(): @Composable () -> Unit = { Icon(Icons.Default.Block, contentDescription = null) }
