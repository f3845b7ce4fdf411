/*
 * Builds a screen for finding people to befriend from three sources: users matched from the device
 * contacts, feed people suggestions or search results, and followers who are not yet friends.
 * State flows from three view models are collected, then filtered with `remember` blocks keyed on
 * those flows plus screen-local sets of dismissed and locally pending user ids. Everything renders
 * in one `LazyColumn` under a search bar. Row buttons go through `onAction`, which reads a status
 * from `discoverPeopleStatusFor` and either accepts a request or sends one. Sending also marks the
 * id pending locally, so the label shows "Pending" even while the model still reports "none".
 */
package com.velvirex.userapp.ui.chat

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.ChatUtils

/**
 * Muted gray used for the search icon, the placeholder, section headers, the loading and empty
 * texts, avatar initials, row subtitles and disabled button content.
 */
private val DiscoverMute = Color(0xFF65676B)

/**
 * Screen entry point; each view model defaults to `viewModel()`, and `onUserClick` defaults to a
 * no-op, so tapping a row does nothing unless the caller supplies a handler.
 */
@Composable
fun DiscoverPeopleScreen(
        onBackClick: () -> Unit,
        onUserClick: (User) -> Unit = {},
        friendViewModel: FriendViewModel = viewModel(),
        feedViewModel: SocialFeedViewModel =
                viewModel(),
        contactsViewModel: ContactsViewModel =
                viewModel()
) {
    val context = LocalContext.current
    val peopleSuggestions by feedViewModel.peopleSuggestions.collectAsState()
    val searchResults by friendViewModel.searchResults.collectAsState()
    val friends by friendViewModel.friends.collectAsState()
    val myRequests by friendViewModel.requests.collectAsState()
    val followers by feedViewModel.followers.collectAsState()
    val matchedVastUsers by contactsViewModel.matchedVastUsers.collectAsState()
    val isContactsLoading by contactsViewModel.isLoading.collectAsState()
    var query by remember { mutableStateOf("") }
    var showConnectBanner by remember { mutableStateOf(true) }
    // Ids this screen sent a request to; `discoverPeopleStatusFor` consults it only after the
    // model answers "none", so the button reads "Pending" until the model catches up.
    var pendingLocal by remember { mutableStateOf(setOf<Int>()) }
    var showFollowBackAll by remember { mutableStateOf(false) }
    // Ids hidden with the close icon; held with `remember`, so they are lost when the screen
    // leaves composition. All three derived lists filter on them.
    var dismissedIds by remember { mutableStateOf(setOf<Int>()) }

    // Loads contacts only when the user grants the permission; a denial does nothing and the
    // banner stays.
    val contactsPermission =
            rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.RequestPermission(),
            ) { granted ->
                if (granted) contactsViewModel.loadContacts()
            }

    // Runs once when the screen enters composition. The "a" query fills `searchResults`, which the
    // suggested list falls back to when the query is short and `peopleSuggestions` is empty.
    LaunchedEffect(Unit) {
        feedViewModel.loadConnections(feedViewModel.userId)
        friendViewModel.loadData()
        friendViewModel.onSearchQueryChange("a")
    }

    // Search once the query has at least two characters
    LaunchedEffect(query) {
        // Shorter queries send nothing, so `searchResults` keeps its last value; for example
        // typing "jo" searches "jo", and deleting back to "j" switches the list back to
        // `peopleSuggestions`.
        if (query.length >= 2) {
            friendViewModel.onSearchQueryChange(query)
        }
    }

    // Friend ids as a set for membership checks in the three filters below, rebuilt only when
    // `friends` changes.
    val existingFriendIds = remember(friends) { friends.map { it.userId }.toSet() }

    // Followers minus existing friends, the current user and dismissed ids, in the order the
    // followers flow gives them.
    val followBackUsers =
            remember(followers, existingFriendIds, dismissedIds) {
                followers.filter {
                    !existingFriendIds.contains(it.userId) && it.userId != feedViewModel.userId &&
                            !dismissedIds.contains(it.userId)
                }
            }

    // Unwraps each contact match to its user and keeps one entry per `userId`, since several
    // matches may carry the same user.
    val contactMatchedUsers =
            remember(matchedVastUsers, existingFriendIds, dismissedIds) {
                matchedVastUsers
                        .map { it.user }
                        .filter {
                            !existingFriendIds.contains(it.userId) &&
                                    it.userId != feedViewModel.userId &&
                                    !dismissedIds.contains(it.userId)
                        }
                        .distinctBy { it.userId }
            }

    // Contact matches come first, so when a user id is in both sources `distinctBy` keeps the
    // contact-matched copy; for example user 7 in both lists yields one row. A follower can appear
    // here and in Follow back, since neither list excludes the other.
    val suggested =
            remember(
                    peopleSuggestions,
                    searchResults,
                    dismissedIds,
                    query,
                    existingFriendIds,
                    contactMatchedUsers,
            ) {
                // With a query of two or more characters only search results are used; otherwise
                // people suggestions, or search results when suggestions are empty.
                val apiSuggestions =
                        if (query.length >= 2) searchResults
                        else peopleSuggestions.ifEmpty { searchResults }
                (contactMatchedUsers + apiSuggestions)
                        .distinctBy { it.userId }
                        .filter {
                            !dismissedIds.contains(it.userId) && it.userId != feedViewModel.userId &&
                                    !existingFriendIds.contains(it.userId)
                        }
            }

    Column(modifier = Modifier.fillMaxSize().background(Color.White).statusBarsPadding()) {
        // Header
        Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBackClick) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
            Text(
                    "Discover people",
                    modifier = Modifier.weight(1f),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF050505),
            )
        }

        // Search bar
        Row(
                modifier =
                        Modifier.fillMaxWidth()
                                .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)
                                .clip(RoundedCornerShape(24.dp))
                                .background(Color(0xFFF0F2F5))
                                .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                    Icons.Default.Search,
                    contentDescription = null,
                    tint = DiscoverMute,
                    modifier = Modifier.size(20.dp)
            )
            Spacer(Modifier.width(8.dp))
            // Each keystroke updates `query`, which restarts the search effect and recomputes
            // `suggested`, since `query` is one of its keys.
            BasicTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.weight(1f),
                    textStyle = TextStyle(fontSize = 15.sp, color = Color(0xFF050505)),
                    singleLine = true,
                    cursorBrush = SolidColor(PrimaryOrange),
                    decorationBox = { inner ->
                        if (query.isEmpty()) {
                            // The placeholder shows only while the field is empty; `inner()` must
                            // still be called after it or the editable text is never drawn.
                            Text(
                                    "Search username or display name",
                                    fontSize = 15.sp,
                                    color = DiscoverMute
                            )
                        }
                        inner()
                    }
            )
        }

        // Row keys are prefixed per section ("suggested_7", "follow_back_7") so a user shown in
        // both sections does not produce duplicate keys, which `LazyColumn` rejects.
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
            if (showConnectBanner) {
                item(key = "connect") {
                    // A connected state just hides the banner. Otherwise contacts are loaded
                    // directly if `READ_CONTACTS` is already granted, else the permission is
                    // requested and the launcher loads them on grant.
                    ConnectBanner(
                            context = context,
                            onConnectClick = { state ->
                                if (state == ContactsConnectState.CONNECTED) {
                                    showConnectBanner = false
                                } else if (
                                        ContextCompat.checkSelfPermission(
                                                context,
                                                Manifest.permission.READ_CONTACTS,
                                        ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    contactsViewModel.loadContacts()
                                } else {
                                    contactsPermission.launch(Manifest.permission.READ_CONTACTS)
                                }
                            },
                            onDismiss = { showConnectBanner = false }
                    )
                }
            }

            // Suggested (contacts and people suggestions)
            item(key = "suggested_header") {
                Text("Suggested", fontSize = 13.sp, color = DiscoverMute)
            }
            // The loading text appears only before any match arrives; once matches exist, they
            // stay visible during later loads.
            if (isContactsLoading && matchedVastUsers.isEmpty()) {
                item(key = "contacts_loading") {
                    Text("Loading contacts...", fontSize = 13.sp, color = DiscoverMute)
                }
            }
            items(suggested.size, key = { index -> "suggested_${suggested[index].userId}" }) { index ->
                val u = suggested[index]
                // Status is recomputed on each recomposition from the model and `pendingLocal`, so
                // the label follows both.
                val status = discoverPeopleStatusFor(friendViewModel, pendingLocal, u)
                // Every call passes an empty subtitle and leaves `buttonEnabled` and `secondary`
                // at their defaults, so each button is an enabled orange button.
                DiscoverPeopleRow(
                        user = u,
                        subtitle = "",
                        buttonLabel = discoverPeopleLabelFor(status),
                        onButtonClick = { onAction(friendViewModel, pendingLocal, u) { pendingLocal = it } },
                        onDismiss = { dismissedIds = dismissedIds + u.userId },
                        onClick = { onUserClick(u) },
                )
            }

            // Follow back — below Suggested
            if (followBackUsers.isNotEmpty()) {
                item(key = "follow_back_header") {
                    Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                                "Follow back",
                                modifier = Modifier.weight(1f),
                                fontSize = 13.sp,
                                color = DiscoverMute,
                        )
                        Text(
                                if (showFollowBackAll) "Show less" else "See all",
                                modifier = Modifier.clickable { showFollowBackAll = !showFollowBackAll },
                                fontSize = 13.sp,
                                color = PrimaryOrange,
                        )
                    }
                }
                // Collapsed view shows the first five followers; for example with 8 follow-back
                // users, 5 rows show until "See all" expands to 8.
                val rows =
                        if (showFollowBackAll) followBackUsers else followBackUsers.take(5)
                items(rows.size, key = { index -> "follow_back_${rows[index].userId}" }) { index ->
                    val u = rows[index]
                    val status = discoverPeopleStatusFor(friendViewModel, pendingLocal, u)
                    DiscoverPeopleRow(
                            user = u,
                            subtitle = "",
                            buttonLabel = discoverPeopleLabelFor(status),
                            onButtonClick = {
                                onAction(friendViewModel, pendingLocal, u) { pendingLocal = it }
                            },
                            onDismiss = { dismissedIds = dismissedIds + u.userId },
                            onClick = { onUserClick(u) },
                    )
                }
            }

            // Shown only when both lists are empty; the banner and loading text can still appear
            // above it.
            if (suggested.isEmpty() && followBackUsers.isEmpty()) {
                item { Text("No people to show", fontSize = 13.sp, color = DiscoverMute) }
            }
        }
    }
}

/**
 * Resolves the status in priority order: the model's answer, then local pending, then the status
 * carried on the `User` itself. For example, the model says "none" and the id is in
 * `pendingLocal`, so the result is "pending_sent".
 */
private fun discoverPeopleStatusFor(
        model: FriendViewModel,
        pendingLocal: Set<Int>,
        user: User
): String {
    val fromModel = model.friendStatusOf(user.userId)
    if (fromModel != "none") return fromModel
    if (user.userId in pendingLocal) return "pending_sent"
    return if (user.friendStatus != "none") user.friendStatus else "none"
}

/**
 * Any status other than the three listed, including "none", maps to "Add Friend".
 */
private fun discoverPeopleLabelFor(status: String): String =
        when (status) {
            "accepted" -> "Friends"
            "pending_received" -> "Accept"
            "pending_sent" -> "Pending"
            else -> "Add Friend"
        }

/** A row's action with the screen's pending set held in state. */
internal fun discoverPeopleScreenOnAction(model: FriendViewModel, pendingLocal: MutableState<Set<Int>>, user: User) =
        onAction(model, pendingLocal.value, user) { pendingLocal.value = it }

/**
 * Only "pending_received" and "none" act; for "accepted" and "pending_sent" a tap does nothing, so
 * the "Friends" and "Pending" buttons are inert.
 */
private fun onAction(
        model: FriendViewModel,
        pendingLocal: Set<Int>,
        user: User,
        setPending: (Set<Int>) -> Unit,
) {
    when (discoverPeopleStatusFor(model, pendingLocal, user)) {
        "pending_received" -> model.acceptRequest(user)
        "none" -> {
            // The pending set is updated before the request is sent, so the label flips at once
            // even if the model's status changes later.
            setPending(pendingLocal + user.userId)
            model.sendFriendRequest(user.userId)
        }
    }
}

/**
 * One person row: an avatar or initial, a name and subtitle, an action button and a dismiss icon.
 * Tapping the row body calls `onClick`, while the button and icon handle their own clicks.
 */
@Composable
private fun DiscoverPeopleRow(
        user: User,
        subtitle: String,
        buttonLabel: String,
        buttonEnabled: Boolean = true,
        secondary: Boolean = false,
        onButtonClick: () -> Unit,
        onDismiss: () -> Unit,
        onClick: () -> Unit
) {
    // Null or blank names fall back to "User", so `name` is never empty.
    val name = user.fullName?.takeIf { it.isNotBlank() } ?: "User"
    // Cached per `profileImage`; a blank resolved URL becomes null, which switches the avatar to
    // the initial letter.
    val avatarUrl =
            remember(user.profileImage) {
                ChatUtils.getFullMediaUrl(user.profileImage, "uploads/profile/")
                        .takeIf { it.isNotBlank() }
            }
    Row(
            modifier =
                    Modifier.fillMaxWidth()
                            .clickable(onClick = onClick)
                            .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
                modifier = Modifier.size(52.dp).clip(CircleShape).background(Color(0xFFE4E6EB)),
                contentAlignment = Alignment.Center
        ) {
            if (avatarUrl != null) {
                AsyncImage(
                        model = avatarUrl,
                        contentDescription = name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                )
            } else {
                // Because `name` is non-blank, this shows its first character uppercased, for
                // example "maria" gives "M" and the fallback "User" gives "U".
                Text(
                        name.firstOrNull()?.uppercaseChar()?.toString() ?: "?",
                        fontWeight = FontWeight.Bold,
                        color = DiscoverMute
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                    name,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
            )
            Text(subtitle, fontSize = 13.sp, color = DiscoverMute)
        }
        Button(
                onClick = onButtonClick,
                enabled = buttonEnabled,
                shape = RoundedCornerShape(8.dp),
                colors =
                        ButtonDefaults.buttonColors(
                                containerColor =
                                        if (secondary) Color(0xFFE4E6EB)
                                        else PrimaryOrange,
                                contentColor =
                                        if (secondary) Color(0xFF050505) else Color.White,
                                disabledContainerColor = Color(0xFFE4E6EB),
                                disabledContentColor = DiscoverMute,
                        ),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
        ) {
            // Explicit text color overrides the button's `contentColor`: white on the orange
            // enabled button, near-black when secondary or disabled.
            Text(
                    buttonLabel,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = if (secondary || !buttonEnabled) Color(0xFF050505) else Color.White
            )
        }
        // Only hides the row through the caller's callback; no request is sent or cancelled.
        IconButton(onClick = onDismiss) {
            Icon(Icons.Default.Close, contentDescription = null)
        }
    }
}
