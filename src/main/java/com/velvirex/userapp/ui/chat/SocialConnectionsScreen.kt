/*
 * Shows one user's followers or followed accounts in two tabs, with a search box and a follow
 * button on each row. Entering the screen, or changing the target user, asks the view model to
 * load connections and social stats. The view model's follower and following lists are collected
 * as state, mapped to ConnectionPerson rows and filtered by the trimmed query, then drawn as a
 * skeleton, an empty message or a lazy list. Each row's follow state is checked against a set of
 * the followed user ids, and tapping its button sends that person's id to
 * feedViewModel.toggleFollow.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.components.ListRowSkeletonList
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.ChatUtils

/**
 * Display model for one row. id is the user id as a string so it can serve as the list key and be
 * passed back to the callbacks. mutual is the grey second line of the row, and subtitle holds the
 * role label that the search also matches against.
 */
data class ConnectionPerson(
    val id: String,
    val name: String,
    val mutual: String,
    val avatarUrl: String,
    val subtitle: String = "",
    val verified: Boolean = false,
)

private val grayLight = Color(0xFFE5E7EB)
private val textPrimary = Color(0xFF111827)
private val textSecondary = Color(0xFF6B7280)
private val backgroundGray = Color(0xFFF7F4F0)

/**
 * Maps a User to a row. Missing or blank names become "User". mutual takes the first non-blank of
 * address and phone and otherwise uses the label, so a blank address with phone "555" gives "555".
 * The label is always stored in subtitle.
 */
private fun com.velvirex.userapp.models.User.toConnectionPerson(
    mutualFallback: String
): ConnectionPerson {
    /**
     * A blank result is stored as an empty string, and ConnectionRow then shows the default avatar
     * drawable in its place.
     */
    val img = ChatUtils.getFullMediaUrl(profileImage, "uploads/profile/")
    return ConnectionPerson(
        id = userId.toString(),
        name = fullName?.takeIf { it.isNotBlank() } ?: "User",
        mutual = address?.takeIf { it.isNotBlank() }
            ?: phone?.takeIf { it.isNotBlank() }
            ?: mutualFallback,
        avatarUrl = if (img.isNotBlank()) img else "",
        subtitle = mutualFallback,
        verified = verified,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SocialConnectionsScreen(
    initialTab: String = "followers",
    profileUserId: Int = 0,
    onBackClick: () -> Unit,
    onPersonClick: (String) -> Unit = {},
    feedViewModel: SocialFeedViewModel = viewModel()
) {
    val tabs = listOf("Followers", "Following")
    // Only "following", in any letter case, opens the second tab, and every other value opens
    // Followers. Because remember has no key, a later change to initialTab does not move the
    // selection.
    var selectedTab by remember { mutableIntStateOf(if (initialTab.equals("following", true)) 1 else 0) }
    var search by remember { mutableStateOf("") }

    val followersLd = feedViewModel.followers.collectAsState()
    val followingLd = feedViewModel.following.collectAsState()
    // The set is rebuilt only when the following list changes. Rows on both tabs look up their Int
    // id in it to decide the button label.
    val followingIds = remember(followingLd.value) {
        followingLd.value.map { it.userId }.toSet()
    }
    val usedFallback = feedViewModel.usedFriendsFallback.collectAsState()
    val loadingConnections = feedViewModel.isLoadingConnections
    // Any value of zero or below means the view model's own user.
    val listTargetUserId = if (profileUserId > 0) profileUserId else feedViewModel.userId

    // Runs again whenever the target user changes. Connections are requested before stats within
    // the same coroutine.
    LaunchedEffect(listTargetUserId) {
        feedViewModel.loadConnections(listTargetUserId)
        feedViewModel.loadSocialStats(listTargetUserId)
    }

    // Each follower row gets the label "Follower" as its fallback line and subtitle.
    val followerPeople = remember(followersLd.value) {
        followersLd.value.map { it.toConnectionPerson("Follower") }
    }
    // usedFallback is a key so the label switches between "Friend" and "Following" when the view
    // model reports that it fell back to a friends list.
    val followingPeople = remember(followingLd.value, usedFallback.value) {
        followingLd.value.map {
            it.toConnectionPerson(if (usedFallback.value) "Friend" else "Following")
        }
    }

    val list = if (selectedTab == 1) followingPeople else followerPeople
    // The query is trimmed, so a query of only spaces shows the whole list. Matching is
    // case-insensitive on the name or the label, so on the Followers tab "foll" matches every row
    // through the label "Follower".
    val filtered = remember(list, search) {
        val q = search.trim()
        if (q.isEmpty()) list
        else list.filter {
            it.name.contains(q, ignoreCase = true) || it.subtitle.contains(q, ignoreCase = true)
        }
    }

    Scaffold(
        topBar = {
            Column(modifier = Modifier.background(Color.White)) {
                // The title repeats the selected tab's name.
                TopAppBar(
                    title = {
                        Text(
                            tabs[selectedTab],
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onBackClick, content = `ComposableSingletons$SocialConnectionsScreenKt`.lambda_1)
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
                )
                TabRow(
                    selectedTabIndex = selectedTab,
                    containerColor = Color.White,
                    contentColor = PrimaryOrange
                ) {
                    // Selecting a tab only changes selectedTab. The search text is kept and is
                    // applied to the other list as well.
                    tabs.forEachIndexed { index, title ->
                        Tab(
                            selected = selectedTab == index,
                            onClick = { selectedTab = index },
                            text = {
                                Text(
                                    title,
                                    fontWeight = if (selectedTab == index) FontWeight.SemiBold else FontWeight.Normal
                                )
                            }
                        )
                    }
                }
                // The placeholder follows the tab, for example "Search followers".
                OutlinedTextField(
                    value = search,
                    onValueChange = { search = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    placeholder = { Text("Search ${tabs[selectedTab].lowercase()}") },
                    leadingIcon = `ComposableSingletons$SocialConnectionsScreenKt`.lambda_2,
                    singleLine = true,
                    shape = RoundedCornerShape(50),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color(0xFFF9FAFB),
                        unfocusedContainerColor = Color(0xFFF9FAFB),
                        focusedBorderColor = PrimaryOrange.copy(alpha = 0.5f),
                        unfocusedBorderColor = grayLight
                    )
                )
                // The notice appears only on the Following tab and only while the view model
                // reports the friends fallback.
                if (selectedTab == 1 && usedFallback.value) {
                    Text(
                        text = "Showing friends (follow graph unavailable)",
                        fontSize = 12.sp,
                        color = Color(0xFF9CA3AF),
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
                    )
                }
            }
        },
        containerColor = backgroundGray
    ) { padding ->
        when {
            // Branch order matters. The skeleton appears only while loading and with nothing to
            // show, so rows that are already loaded stay visible during a reload. A search that
            // matches nothing during a load also shows the skeleton rather than the empty message.
            loadingConnections && filtered.isEmpty() -> {
                Box(Modifier
                    .fillMaxSize()
                    .padding(padding)) {
                    ListRowSkeletonList(count = 8)
                }
            }
            // This covers both an empty list and a search with no matches, and the message wording
            // depends only on the tab.
            filtered.isEmpty() -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = if (selectedTab == 0) "No followers yet" else "Not following anyone yet",
                        color = textSecondary,
                        fontSize = 15.sp
                    )
                }
            }
            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    // Rows are keyed by id, so ids must be unique within the list. An id that does
                    // not parse as an Int is treated as not followed.
                    items(filtered, key = { it.id }) { person ->
                        ConnectionRow(
                            person = person,
                            isFollowingTab = selectedTab == 1,
                            isFollowing = person.id.toIntOrNull()?.let { it in followingIds } == true,
                            onPersonClick = {
                                onPersonClick(person.id)
                            },
                            onToggleFollow = {
                                feedViewModel.toggleFollow(person.id)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stateless row that draws the avatar, the name with its verified mark, the mutual line and a
 * follow button. The button's look comes from the isFollowingTab and isFollowing flags, and both
 * taps are reported through callbacks.
 */
@Composable
internal fun ConnectionRow(
    person: ConnectionPerson,
    isFollowingTab: Boolean,
    isFollowing: Boolean,
    onPersonClick: () -> Unit,
    onToggleFollow: () -> Unit
) {
    // The whole row opens the person. The button below has its own clickable, which handles taps
    // on itself.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onPersonClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A blank URL falls back to the bundled default image, which is also used while loading
        // and on error.
        AsyncImage(
            model = person.avatarUrl.ifBlank { R.drawable.ic_user_default },
            contentDescription = person.name,
            modifier = Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(Color(0xFFF3F4F6))
                .border(1.dp, grayLight, CircleShape),
            placeholder = painterResource(R.drawable.ic_user_default),
            error = painterResource(R.drawable.ic_user_default),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.width(12.dp))
        // Weight 1 lets the text column take the space left over, so the button keeps its size and
        // long text is cut instead.
        Column(modifier = Modifier.weight(1f)) {
            SocialVerifiedName(
                name = person.name,
                verified = person.verified,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                color = textPrimary
            )
            // The text is limited to one line with an ellipsis, so a long address cannot push the
            // row taller.
            Text(
                text = person.mutual,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = textSecondary,
                fontSize = 12.sp,
            )
        }
        Spacer(Modifier.width(8.dp))
        // The button is orange and reads "Follow" only on the Followers tab for someone not in the
        // followed set. In every other case it is grey and reads "Following", so every row on the
        // Following tab shows "Following". A tap always calls onToggleFollow, whatever the label
        // says.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (!isFollowingTab && !isFollowing) PrimaryOrange else grayLight
                )
                .clickable(onClick = onToggleFollow)
                .padding(horizontal = 14.dp, vertical = 8.dp)
        ) {
            Text(
                text = if (!isFollowingTab && !isFollowing) "Follow" else "Following",
                color = if (!isFollowingTab && !isFollowing) Color.White else Color(0xFF374151),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}
