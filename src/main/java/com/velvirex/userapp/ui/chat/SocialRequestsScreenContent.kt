/*
 * Shows the friends screen with two tabs, incoming requests and current friends, backed by one
 * FriendViewModel. SocialRequestsScreen collects the request and friend flows and filters friends
 * by a trimmed, case-insensitive name match. It then hands the view model, both states, the
 * filtered list and a profile-opening callback to SocialRequestsAnimatedContent for the selected
 * tab. RequestsTabContent and FriendsTabContent each choose between a spinner, an empty message
 * and a lazy list. Action messages from the view model appear as a toast and are then cleared.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.velvirex.userapp.models.User

/**
 * This grey colours the empty-tab messages.
 */
internal val Mute = Color(0xFF6B7280)

/**
 * Both readers return the state's current value, so calling them during composition subscribes the
 * caller to changes.
 */
internal fun socialRequestsScreenRequests(requests: State<List<User>>) = requests.value

internal fun socialRequestsScreenFriends(friends: State<List<User>>) = friends.value

/** Friend requests received (accept or decline) and the friends list with a search. */
@Composable
fun SocialRequestsScreen(navController: NavHostController) {
    // viewModel() scopes this instance to the current ViewModelStoreOwner, so it outlives
    // recompositions of this screen.
    val viewModel: FriendViewModel = viewModel()
    val requests = viewModel.requests.collectAsState()
    val friends = viewModel.friends.collectAsState()
    // Index 0 is the requests tab and 1 is the friends tab, matching the order of the titles built
    // below.
    val selectedTab = remember { mutableIntStateOf(0) }
    val query = remember { mutableStateOf("") }
    val context = LocalContext.current
    // The query is trimmed before matching. For example, " bob " matches "Bobby". A blank query
    // keeps everyone because contains("") is true, and a null name is treated as empty.
    val filteredFriends = socialRequestsScreenFriends(friends).filter {
        it.fullName.orEmpty().contains(query.value.trim(), ignoreCase = true)
    }
    // Opens the profile route; a null name becomes an empty string and a null avatar becomes an
    // empty parameter inside profileRoute.
    val onUserClick: (User) -> Unit = { u -> navController.navigate(profileRoute(u.userId, u.fullName ?: "", u.profileImage)) }

    // The effect runs again whenever actionMessage changes. A non-null message is shown once as a
    // short toast and then cleared through the view model.
    LaunchedEffect(viewModel.actionMessage) {
        viewModel.actionMessage?.let {
            android.widget.Toast.makeText(context, it, android.widget.Toast.LENGTH_SHORT).show()
            viewModel.clearActionMessage()
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Friends", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = { navController.popBackStack() }, content = `ComposableSingletons$SocialRequestsScreenKt`.lambda_1) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = selectedTab.intValue) {
                // The tab counts use the unfiltered lists, so the Friends count ignores the search
                // text.
                listOf("Requests (${requests.value.size})", "Friends (${friends.value.size})").forEachIndexed { i, title ->
                    Tab(selected = selectedTab.intValue == i, onClick = { selectedTab.intValue = i }, text = { Text(title) })
                }
            }
            // The search field shows only on the friends tab. The query stays remembered while the
            // user switches tabs, so the filter still applies on return.
            if (selectedTab.intValue == 1) {
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    placeholder = `ComposableSingletons$SocialRequestsScreenKt`.lambda_2,
                    leadingIcon = `ComposableSingletons$SocialRequestsScreenKt`.lambda_3,
                    singleLine = true,
                )
            }
            // Content animates whenever the tab index changes. The filtered list and the raw
            // states are both passed, leaving the choice of list to the helper.
            AnimatedContent(targetState = selectedTab.intValue, label = "requests_tabs") { tab ->
                SocialRequestsAnimatedContent(viewModel, onUserClick, filteredFriends, requests, friends)(this, tab)
            }
        }
    }
}

@Composable
internal fun RequestsTabContent(
    isLoading: Boolean,
    requests: List<User>,
    onAccept: (User) -> Unit,
    onDecline: (User) -> Unit,
    onUserClick: (User) -> Unit,
) {
    // Loading is checked first, so a reload replaces an existing list with the spinner until
    // isLoading turns false.
    when {
        isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        requests.isEmpty() -> TabEmptyText("No friend requests")
        else -> LazyColumn(Modifier.fillMaxSize()) {
            // Keys and content types come from helpers built over the same list. LazyColumn
            // rejects duplicate keys, so the selected key must be unique per user.
            items(requests.size, RequestsTabItemKey(RequestsTabKeySelector, requests), RequestsTabItemContentType(RequestsTabNoContentType, requests)) {
                RequestsTabItemContent(requests, onAccept, onDecline, onUserClick).invoke(this, it)
            }
            // One extra item is appended after all request rows.
            item(content = `ComposableSingletons$SocialRequestsScreenKt`.lambda_4)
        }
    }
}

@Composable
internal fun FriendsTabContent(isLoading: Boolean, friends: List<User>, onUserClick: (User) -> Unit) {
    // The checks run in the same order as the requests tab: loading, then empty, then the list.
    when {
        isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        friends.isEmpty() -> TabEmptyText("No friends yet")
        else -> LazyColumn(Modifier.fillMaxSize()) {
            // Friend keys have the same uniqueness requirement as request keys.
            items(friends.size, FriendsTabItemKey(FriendsTabKeySelector, friends), FriendsTabItemContentType(FriendsTabNoContentType, friends)) {
                FriendsTabItemContent(friends, onUserClick).invoke(this, it)
            }
            item(content = `ComposableSingletons$SocialRequestsScreenKt`.lambda_5)
        }
    }
}

@Composable
private fun TabEmptyText(text: String) {
    // The message is centred in the full space with 32dp padding on every side.
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) { Text(text, color = Mute) }
}

@Composable
internal fun IncomingRequestCard(user: User, onAccept: () -> Unit, onReject: () -> Unit, onOpen: () -> Unit) {
    // Taps on the card body go to onOpen, while the two buttons inside handle accept and reject
    // through their own callbacks.
    Column(Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Avatar(user.profileImage, Modifier.size(52.dp))
            Spacer(Modifier.width(12.dp))
            // A null full name shows as "User", the same fallback FriendRow uses.
            Text(user.fullName ?: "User", fontWeight = FontWeight.SemiBold)
        }
        // The 64dp start padding equals the 52dp avatar plus the 12dp spacer, so the buttons line
        // up under the name.
        Row(Modifier.padding(start = 64.dp, top = 6.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = onAccept, content = `ComposableSingletons$SocialRequestsScreenKt`.lambda_6)
            OutlinedButton(onClick = onReject, content = `ComposableSingletons$SocialRequestsScreenKt`.lambda_7)
        }
    }
}

@Composable
internal fun FriendRow(user: User, onClick: () -> Unit) {
    // The whole row is clickable and padded inside the click area, so the padding is part of the
    // touch target.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Avatar(user.profileImage, Modifier.size(48.dp))
        Spacer(Modifier.width(12.dp))
        Text(user.fullName ?: "User", fontWeight = FontWeight.SemiBold)
    }
}
