/*
 * Builds a user's social profile screen and a few small helpers around it. SocialProfileScreen
 * reads flows from the feed, friend and highlights view models, works out the name, avatar and
 * cover with fallbacks, and draws one scrolling list: a header (cover, avatar, contact rows,
 * stats, action buttons, highlights tray, tab row) followed by one item per post in the chosen
 * tab. Dialogs and sheets for comments, sharing and highlights are composed after the Scaffold.
 * Each is driven by remembered nullable or boolean state that a click sets and a dismiss clears.
 * On the user's own profile, the photo pickers upload through the friend view model, and
 * savePrivacy writes privacy changes back using only the values the server returned.
 */
package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PersonSearch
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.ShareUrls
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.StoryHighlight

/** A user's social profile: header with stats and follow / friend / message buttons, and the posts by tab. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SocialProfileScreen(
    onBack: () -> Unit,
    onEditProfile: () -> Unit,
    onFriendIconClick: () -> Unit,
    onTopFriendIconClick: () -> Unit,
    onMessageClick: (Int, String, String?) -> Unit,
    onCallClick: (Int, String, String?) -> Unit,
    onShareClick: (Int, String) -> Unit,
    onReportClick: (Int) -> Unit,
    onFollowClick: (Int, String, String?) -> Unit,
    onSettingsClick: () -> Unit,
    onAddFriendClick: (() -> Unit)?,
    onAcceptFriendClick: (() -> Unit)?,
    onFollowIdClick: (() -> Unit)?,
    onFindFriendsClick: () -> Unit,
    displayName: String?,
    profileImageUrl: String?,
    address: String?,
    phone: String?,
    email: String?,
    targetUserId: Int,
    isOwnProfile: Boolean,
    hasSentFriendRequest: Boolean,
    friendRequestStatus: String,
    isFollowing: Boolean,
    feedVm: SocialFeedViewModel,
    profileVm: FriendViewModel,
) {
    // Each flow is collected as Compose state, so any new value from the view models recomposes
    // the screen.
    val stats by feedVm.stats.collectAsState()
    val profilePosts by feedVm.profilePosts.collectAsState()
    val comments by feedVm.comments.collectAsState()
    val viewedUser by profileVm.viewedUser.collectAsState()
    // The name falls back from the passed display name to the viewed user's full name, but only
    // when that user's id equals targetUserId, so data left over from another profile is not
    // shown. For example, a null displayName with viewedUser id 7 and targetUserId 9 gives "User".
    val name = displayName ?: viewedUser?.takeIf { it.userId == targetUserId }?.fullName ?: "User"
    // Uses the same id check as the name but has no default, so a null avatar is passed on to
    // Avatar as null.
    val avatar = profileImageUrl ?: viewedUser?.takeIf { it.userId == targetUserId }?.profileImage
    // This is held with remember rather than rememberSaveable, so the chosen tab resets to POSTS
    // whenever the screen leaves composition.
    val selectedTab = remember { mutableStateOf(ProfileContentTab.POSTS) }
    // These three holders go to every FeedPostItem and to SocialFeedSheets, so all of them work on
    // the same values. Each holds a single id or post, so only one post at a time can be tracked
    // per holder.
    val expandedPostId = remember { mutableStateOf<String?>(null) }
    val commentPostId = remember { mutableStateOf<String?>(null) }
    val shareTargetPost = remember { mutableStateOf<SocialPost?>(null) }
    // This view model comes from viewModel(), so it is scoped to the current ViewModelStoreOwner
    // instead of being passed in like feedVm and profileVm.
    val highlightsVm: HighlightsViewModel = androidx.lifecycle.viewmodel.compose.viewModel()
    val highlights by highlightsVm.highlights.collectAsState()
    // A non-null viewingHighlight shows HighlightViewer, and a non-null manageHighlight shows
    // ManageHighlightDialog, at the end of this function. Setting either back to null closes it.
    val viewingHighlight = remember { mutableStateOf<StoryHighlight?>(null) }
    val manageHighlight = remember { mutableStateOf<StoryHighlight?>(null) }
    val showCreateHighlight = remember { mutableStateOf(false) }
    // Highlights reload whenever targetUserId changes, so switching to another profile refreshes
    // the tray.
    LaunchedEffect(targetUserId) { highlightsVm.load(targetUserId) }
    // My own profile: its privacy switches follow my account as the server last gave it; photos go up as picked.
    val context = LocalContext.current
    val me by profileVm.currentUser.collectAsState()
    // These states are keyed on me, so each new currentUser value rebuilds them from the account
    // and drops any local change. A null user, or a null field, reads as false.
    val localProfileLocked = remember(me) { mutableStateOf(me?.profileLocked == true) }
    val localPhonePublic = remember(me) { mutableStateOf(me?.phonePublic == true) }
    val localEmailPublic = remember(me) { mutableStateOf(me?.emailPublic == true) }
    // A null uri, which the picker returns when nothing is chosen, uploads nothing.
    val avatarPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> uri?.let(profileVm::uploadProfileAvatar) }
    val coverPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> uri?.let(profileVm::uploadProfileCover) }
    // The own profile takes the logged-in user's cover; any other profile takes the viewed user's
    // cover, with the same id check as the name.
    val cover = if (isOwnProfile) me?.coverImage else viewedUser?.takeIf { it.userId == targetUserId }?.coverImage
    // Taps on an author whose id equals targetUserId do nothing; any other id is forwarded to
    // onFollowClick.
    val onUserClick: (Int, String, String?) -> Unit = { id, userName, userAvatar -> if (id != targetUserId) onFollowClick(id, userName, userAvatar) }
    // IMAGES keeps non-video posts with at least one resolved media URL, so text-only posts appear
    // only under POSTS. VIDEOS keeps every isVideo post whatever its URLs.
    val shown = when (selectedTab.value) {
        ProfileContentTab.POSTS -> profilePosts
        ProfileContentTab.IMAGES -> profilePosts.filter { !it.isVideo && it.resolvedMediaUrls().isNotEmpty() }
        ProfileContentTab.VIDEOS -> profilePosts.filter { it.isVideo }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(name, fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } },
                actions = {
                    if (isOwnProfile) {
                        // This state is remembered inside the own-profile branch, so it exists
                        // only while isOwnProfile is true.
                        val showMenu = remember { mutableStateOf(false) }
                        Box {
                            IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Default.MoreVert, contentDescription = "Profile options") }
                            DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                                // The menu receives both the current locked value and the mutable
                                // holders for all three switches, plus a share URL built from
                                // targetUserId.
                                ProfileMenuContent(onFindFriendsClick, localProfileLocked.value, context, showMenu, localProfileLocked, isOwnProfile,
                                    profileVm, localPhonePublic, localEmailPublic, name, ShareUrls.profile(targetUserId.toString()))
                            }
                        }
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding), content = { 
            ProfileHeaderSection { Column {
                // The cover band shows when there is a cover or when the user can set one; another
                // user's profile without a cover skips it entirely.
                if (isOwnProfile || cover != null) {
                    Box(Modifier.fillMaxWidth().height(140.dp).background(Color(0xFFE4E6EB))) {
                        // The stored cover value is passed through ChatUtils.getFullMediaUrl with
                        // the "uploads/cover/" argument before Coil loads it, cropped to fill the
                        // 140dp band.
                        cover?.let { AsyncImage(ChatUtils.getFullMediaUrl(it, "uploads/cover/"), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
                        if (isOwnProfile) PhotoButton("Change cover photo", Modifier.align(Alignment.BottomEnd), PickCoverAction(coverPicker))
                    }
                }
                Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Box {
                        Avatar(avatar, Modifier.size(96.dp))
                        if (isOwnProfile) PhotoButton("Change profile photo", Modifier.align(Alignment.BottomEnd), PickAvatarAction(avatarPicker))
                    }
                    Spacer(Modifier.height(8.dp))
                    Text(name, fontWeight = FontWeight.Bold, fontSize = 20.sp)
                    // A null or blank address shows no line at all.
                    address?.takeIf { it.isNotBlank() }?.let { Text(it, fontSize = 13.sp, color = Color(0xFF65676B)) }
                    // On my profile a tap on my phone or email makes it public or only mine.
                    listOf(Triple(phone, localPhonePublic, ToggleProfilePhonePrivacy(context, localPhonePublic, isOwnProfile, profileVm, localProfileLocked, localEmailPublic)),
                        Triple(email, localEmailPublic, ToggleProfileEmailPrivacy(context, localEmailPublic, isOwnProfile, profileVm, localProfileLocked, localPhonePublic)))
                        .forEach { (value, isPublic, toggle) ->
                            if (!value.isNullOrBlank()) {
                                // A row shows only when its value is non-blank. The label reads
                                // the holder's value, so a toggle relabels it on the next
                                // recomposition. On other profiles clickable is disabled and the
                                // row is plain text.
                                Text("$value · ${if (isPublic.value) "Public" else "Only you"}", fontSize = 13.sp, color = Color(0xFF65676B),
                                    modifier = Modifier.clickable(enabled = isOwnProfile, onClick = toggle))
                            }
                        }
                    Spacer(Modifier.height(12.dp))
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                        // The count shows the larger of the server figure and the loaded list
                        // size; for example, stats.posts 3 with 5 loaded posts shows 5. The Posts
                        // stat has an empty click handler.
                        ProfileStat(formatSocialCount(maxOf(stats.posts, profilePosts.size)), "Posts") {}
                        ProfileStat(formatSocialCount(stats.followers), "Followers", onFriendIconClick)
                        ProfileStat(formatSocialCount(stats.following), "Following", onTopFriendIconClick)
                    }
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (isOwnProfile) {
                            Button(onClick = onEditProfile) { Text("Edit profile") }
                            OutlinedButton(onClick = onSettingsClick) { Text("Settings") }
                        } else {
                            // The follow button appears only when onFollowIdClick is given. Its
                            // label follows isFollowing, but a click calls the same callback in
                            // both states.
                            onFollowIdClick?.let { Button(onClick = it) { Text(if (isFollowing) "Following" else "Follow") } }
                            when {
                                // The first matching case wins: a pending incoming request beats
                                // accepted status, which beats a sent request. For example, status
                                // "accepted" with onAddFriendClick set still shows the disabled
                                // Friends button. If nothing matches and onAddFriendClick is null,
                                // no friend button is drawn.
                                onAcceptFriendClick != null -> OutlinedButton(onClick = onAcceptFriendClick) { Text("Accept") }
                                friendRequestStatus == "accepted" -> OutlinedButton(onClick = {}, enabled = false) { Text("Friends") }
                                hasSentFriendRequest -> OutlinedButton(onClick = {}, enabled = false) { Text("Requested") }
                                onAddFriendClick != null -> OutlinedButton(onClick = onAddFriendClick) { Text("Add friend") }
                            }
                            // Message, Call and Share pass the resolved name, and Message and Call
                            // also pass the avatar with its fallbacks applied, not the raw
                            // parameters.
                            OutlinedButton(onClick = { onMessageClick(targetUserId, name, avatar) }) { Text("Message") }
                        }
                    }
                    if (!isOwnProfile) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            androidx.compose.material3.TextButton(onClick = { onCallClick(targetUserId, name, avatar) }) { Text("Call") }
                            androidx.compose.material3.TextButton(onClick = { onShareClick(targetUserId, name) }) { Text("Share") }
                            androidx.compose.material3.TextButton(onClick = { onReportClick(targetUserId) }) { Text("Report") }
                        }
                    }
                    // Opening a highlight stores it in viewingHighlight, the create action sets
                    // showCreateHighlight, and managing goes through ManageHighlightAction, which
                    // also receives isOwnProfile.
                    StoryHighlightsTray(highlights, isOwnProfile, ViewHighlightAction(viewingHighlight),
                        { showCreateHighlight.value = true }, ManageHighlightAction(isOwnProfile, manageHighlight))
                    // The selected index is the enum ordinal, and the tabs are drawn from the same
                    // entries list, so the index and the highlighted tab stay in step.
                    TabRow(selectedTabIndex = selectedTab.value.ordinal) {
                        ProfileContentTab.entries.forEach { tab ->
                            Tab(selected = selectedTab.value == tab, onClick = { SelectProfileTab(selectedTab)(tab) },
                                text = { Text(tab.label) }, icon = { Icon(tab.icon, contentDescription = null) })
                        }
                    }
                }
            } }.invoke(this)
            if (shown.isEmpty()) item { ProfileMediaEmptyLabel(if (feedVm.isLoadingProfilePosts) "Loading…" else "No posts yet") }
            shown.forEach { post ->
                item(key = post.id) {
                    // The two empty lambdas go in as no-ops. onUserClick carries the same-profile
                    // check above.
                    FeedPostItem(post, feedVm, {}, onUserClick, expandedPostId, commentPostId, shareTargetPost, {})
                }
            }
        })
    }

    // This is composed outside the Scaffold and is given all of profilePosts, not the tab-filtered
    // list.
    SocialFeedSheets(feedVm, profilePosts, comments, commentPostId, shareTargetPost, {}, onUserClick)
    if (showCreateHighlight.value) {
        // A new highlight is created under highlightsVm.selfUserId, not targetUserId. The dialog
        // closes in the same callback right after create is called.
        CreateHighlightDialog(onDismiss = { showCreateHighlight.value = false }, onCreate = { title ->
            highlightsVm.create(highlightsVm.selfUserId, title, null, null)
            showCreateHighlight.value = false
        })
    }
    manageHighlight.value?.let { ManageHighlightDialog(it, highlightsVm.selfUserId, { manageHighlight.value = null }, highlightsVm) }
    viewingHighlight.value?.let { HighlightViewer(it) { viewingHighlight.value = null } }
}

/** A highlight's stories full screen; taps on the left or right half step through them. */
@Composable
private fun HighlightViewer(highlight: StoryHighlight, onDismiss: () -> Unit) {
    // The story position starts at 0. The viewer leaves composition when viewingHighlight is
    // cleared, so reopening any highlight starts again at its first story.
    val index = remember { mutableIntStateOf(0) }
    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's dialog width.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            // getOrNull gives a null model for an out-of-range index, including an empty mediaUrls
            // list, instead of throwing.
            AsyncImage(model = highlight.mediaUrls.getOrNull(index.intValue), contentDescription = null, modifier = Modifier.fillMaxSize())
            Row(Modifier.fillMaxSize()) {
                // Two equal-weight halves sit over the image. Their handlers come from
                // ImageStoryPreviousOrDismiss and ImageStoryNextOrDismiss, which share the index
                // state and onDismiss; only the right one gets the URL list.
                Box(Modifier.weight(1f).fillMaxHeight().clickable(onClick = ImageStoryPreviousOrDismiss(onDismiss, index)))
                Box(Modifier.weight(1f).fillMaxHeight().clickable(onClick = ImageStoryNextOrDismiss(highlight.mediaUrls, onDismiss, index)))
            }
            // The title is drawn after the tap row, so it sits above it in the Box.
            Text(highlight.title, color = Color.White, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(16.dp))
        }
    }
}

/**
 * This is the same grey that this file also writes out inline for secondary text.
 */
internal val ProfileMuted = Color(0xFF65676B)

@Composable
private fun ProfileStat(value: String, label: String, onClick: () -> Unit) {
    // The whole value-and-label column is the click target.
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.clickable(onClick = onClick)) {
        Text(value, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        Text(label, fontSize = 13.sp, color = Color(0xFF65676B))
    }
}

/**
 * Builds the navigation route to this screen. Name and avatar are URI-encoded so spaces or '&'
 * cannot break the query, and a null avatar becomes an empty parameter. For example, (5, "A B",
 * null) gives social_profile?userId=5&name=A%20B&avatar=.
 */
internal fun profileRoute(userId: Int, name: String, avatar: String?) =
    "social_profile?userId=$userId&name=${Uri.encode(name)}&avatar=${Uri.encode(avatar ?: "")}"

@Composable
private fun PhotoButton(description: String, modifier: Modifier, onClick: () -> Unit) {
    // The camera button is a 36dp white circle that callers place at the bottom-end corner of the
    // cover or avatar.
    IconButton(onClick = onClick, modifier = modifier.size(36.dp).background(Color.White, androidx.compose.foundation.shape.CircleShape)) {
        Icon(Icons.Default.CameraAlt, contentDescription = description, tint = Color(0xFF050505))
    }
}

/**
 * These are label and icon pairs for menu entries. Labels use medium weight, and icons have no
 * content description and the PrimaryOrange tint.
 */
@Composable
internal fun ShareProfileLabel() = Text("Share profile", fontWeight = FontWeight.Medium)

@Composable
internal fun ShareProfileIcon() = Icon(Icons.Default.Share, contentDescription = null, tint = PrimaryOrange)

@Composable
internal fun CopyProfileLinkLabel() = Text("Copy profile link", fontWeight = FontWeight.Medium)

@Composable
internal fun CopyProfileLinkIcon() = Icon(Icons.Default.ContentCopy, contentDescription = null, tint = PrimaryOrange)

@Composable
internal fun FindFriendsLabel() = Text("Find friends", fontWeight = FontWeight.Medium)

@Composable
internal fun FindFriendsIcon() = Icon(Icons.Default.PersonSearch, contentDescription = null, tint = PrimaryOrange)

/** Saves the privacy switches passed (null: unchanged) of my own profile; the switches then hold what the server took. */
internal fun savePrivacy(
    isOwnProfile: Boolean,
    friendViewModel: FriendViewModel,
    localProfileLocked: MutableState<Boolean>,
    localPhonePublic: MutableState<Boolean>,
    localEmailPublic: MutableState<Boolean>,
    profileLocked: Boolean? = null,
    phonePublic: Boolean? = null,
    emailPublic: Boolean? = null,
) {
    // On another user's profile nothing is sent and the switches are left as they are.
    if (!isOwnProfile) return
    // The nullable arguments go to updatePrivacy unchanged, so a null argument asks for no change
    // to that field.
    friendViewModel.updatePrivacy(profileLocked, phonePublic, emailPublic) { locked, phonePub, emailPub ->
        locked?.let { localProfileLocked.value = it }
        phonePub?.let { localPhonePublic.value = it }
        emailPub?.let { localEmailPublic.value = it }
    }
}
