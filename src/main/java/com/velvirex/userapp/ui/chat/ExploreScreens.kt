/*
 * Builds two screens: an Explore hub with four tabs and a feed for a single hashtag. ExploreScreen
 * collects the ExploreViewModel flows, asks it to load once, and picks one of four private list
 * composables by a remembered tab index. HashtagFeedScreen loads posts for a normalized tag and
 * draws each one with FeedPostItem. It passes down shared state holders (expanded post, comment
 * target, share target) that the post items set and that the comment and share sheets below the
 * list read. Comment, share and author actions go through SocialFeedViewModel. Every list shows a
 * centered message when it is empty, and a skeleton list stands in while the first load runs.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.velvirex.userapp.models.CatalogSound
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.models.TrendingHashtag
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.components.FeedPostSkeletonList
import com.velvirex.userapp.ui.promo.BoostConfirmHost
import com.velvirex.userapp.ui.theme.PrimaryOrange

/**
 * Shared background for both screens, matching the white status bar and tab row.
 */
private val ExploreBg = Color.White

/**
 * Explore hub — Trending posts, people, hashtags, sounds.
 */
@Composable
fun ExploreScreen(
    onBackClick: () -> Unit,
    onHashtagClick: (String) -> Unit,
    onUserClick: (User) -> Unit,
    onOpenPost: (SocialPost) -> Unit = {},
    onOpenReel: (String) -> Unit = {},
    viewModel: ExploreViewModel = viewModel(),
) {
    // Makes the status bar white with dark icons so it blends with the top bar below it.
    MatchSocialStatusBar(Color.White, darkIcons = true)
    val posts by viewModel.posts.collectAsState()
    val hashtags by viewModel.hashtags.collectAsState()
    val people by viewModel.people.collectAsState()
    val sounds by viewModel.sounds.collectAsState()
    val loading by viewModel.loading.collectAsState()
    // Kept with remember, so the tab goes back to Trending (index 0) whenever this composable
    // leaves composition and comes back.
    var tab by remember { mutableIntStateOf(0) }
    // The order of these labels must match the indices in the when block below: 0 Trending, 1
    // People, 2 Hashtags, 3 Sounds.
    val tabs = listOf("Trending", "People", "Hashtags", "Sounds")

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.loadExplore() }

    Column(
        Modifier
            .fillMaxSize()
            .background(ExploreBg)
            .statusBarsPadding(),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Text("Explore", fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }

        ScrollableTabRow(
            selectedTabIndex = tab,
            containerColor = Color.White,
            contentColor = PrimaryOrange,
            edgePadding = 12.dp,
        ) {
            tabs.forEachIndexed { i, label ->
                Tab(
                    selected = tab == i,
                    onClick = { tab = i },
                    text = { Text(label) },
                )
            }
        }

        // Only posts and hashtags are checked here. If loading is true and both are empty, the
        // skeleton shows on every tab, including People and Sounds, even when people or sounds
        // already hold data. Once either list has items, the chosen tab renders even while loading
        // continues.
        if (loading && posts.isEmpty() && hashtags.isEmpty()) {
            FeedPostSkeletonList()
        } else {
            // No branch handles other values, but tab is only set from the Tab clicks over indices
            // 0 to 3.
            when (tab) {
                0 -> ExplorePostsList(posts, onOpenPost, onOpenReel, onHashtagClick)
                1 -> ExplorePeopleList(people, onUserClick)
                2 -> ExploreHashtagList(hashtags, onHashtagClick)
                3 -> ExploreSoundsList(sounds)
            }
        }
    }
}

/**
 * Feed-style view for a tapped hashtag.
 */
@Composable
fun HashtagFeedScreen(
    tag: String,
    onBackClick: () -> Unit,
    onHashtagClick: (String) -> Unit = {},
    onUserClick: (senderId: Int, name: String, avatarUrl: String?) -> Unit = { _, _, _ -> },
    onOpenReel: (String) -> Unit = {},
    viewModel: ExploreViewModel = viewModel(),
    feedViewModel: SocialFeedViewModel = viewModel(),
) {
    MatchSocialStatusBar(Color.White, darkIcons = true)
    val posts by viewModel.tagPosts.collectAsState()
    val loading by viewModel.tagLoading.collectAsState()
    // Example: "  #kotlin " becomes "kotlin". Only one leading # is removed, so "##a" becomes
    // "#a". The value is recomputed only when tag changes.
    val clean = remember(tag) { tag.trim().removePrefix("#") }
    // These holders are passed into every FeedPostItem, so a post can open itself, its comments or
    // its share sheet. The sheets further down react to the same holders.
    val expandedPostId = remember { mutableStateOf<String?>(null) }
    val shareTargetPost = remember { mutableStateOf<SocialPost?>(null) }
    // The State object is kept rather than delegated, and comments.value is read only when the
    // comments sheet is built.
    val comments = feedViewModel.comments.collectAsState()
    val commentPostId = remember { mutableStateOf<String?>(null) }

    // Keyed on the cleaned tag, so "#x" and "x" do not cause a second load, but moving to a
    // different tag does.
    LaunchedEffect(clean) { viewModel.loadHashtag(clean) }

    Column(
        Modifier
            .fillMaxSize()
            .background(ExploreBg)
            .statusBarsPadding(),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
            Column(Modifier.weight(1f)) {
                Text("#$clean", fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // Shows the size of the loaded list, so it reads "0 posts" until results arrive.
                Text("${posts.size} posts", color = Mute, fontSize = 12.sp)
            }
        }

        // Three states: loading with nothing yet shows the skeleton, finished and empty shows a
        // message, and any posts show the list.
        if (loading && posts.isEmpty()) {
            FeedPostSkeletonList()
        } else if (posts.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text("No posts for #$clean yet", color = Mute)
            }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(0.dp),
            ) {
                // Post ids are the item keys, so they must be unique within the list. LazyColumn
                // rejects duplicate keys.
                items(posts, key = { it.id }) { post ->
                    FeedPostItem(
                        post = post,
                        feedViewModel = feedViewModel,
                        onHashtagClick = onHashtagClick,
                        onUserClick = onUserClick,
                        expandedPostId = expandedPostId,
                        commentPostId = commentPostId,
                        shareTargetPost = shareTargetPost,
                        onOpenReel = onOpenReel,
                    )
                }
            }
        }
    }

    // The comment sheet is driven by the post id set from a FeedPostItem. The post is looked up
    // first in the hashtag results and then in the feed view model's posts. If neither has it, no
    // sheet is drawn, but the id stays set.
    val openComments = commentPostId.value
    if (openComments != null) {
        val p = posts.find { it.id == openComments }
            ?: feedViewModel.posts.value.find { it.id == openComments }
        if (p != null) {
            // Comments are filtered on the client, so only entries whose postId matches this post
            // reach the sheet.
            val list = comments.value.filter { it.postId == p.id }
            SocialCommentsSheet(
                p,
                list,
                "You",
                null,
                onDismiss = { commentPostId.value = null },
                onSubmit = { text, parentId, mentions ->
                    feedViewModel.addComment(p.id, text, "You", null, parentId, mentions, false)
                },
                onHashtagClick = onHashtagClick,
                onMentionClick = { uid, name ->
                    if (uid != null && uid > 0) {
                        // Mentions open a profile only for positive ids. A blank name is shown as
                        // "User", and no avatar is passed.
                        onUserClick(uid, name.ifBlank { "User" }, null)
                    }
                },
                selfUserId = feedViewModel.userId,
            )
        }
    }
    // The share sheet stays visible while a target post is set, and dismissing it clears the
    // target.
    shareTargetPost.value?.let { target ->
        SocialShareSheet(
            post = target,
            onShareToProfile = { feedViewModel.sharePost(target.id) },
            onDismiss = { shareTargetPost.value = null },
        )
    }

    BoostConfirmHost(feedViewModel)
}

@Composable
private fun ExplorePostsList(
    posts: List<SocialPost>,
    onOpenPost: (SocialPost) -> Unit,
    onOpenReel: (String) -> Unit,
    onHashtagClick: (String) -> Unit,
) {
    // An empty list returns early with a message, so the LazyColumn is never built with zero
    // items.
    if (posts.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("Nothing trending yet", color = Mute)
        }
        return
    }
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Items are addressed by index with the post id as key. ExplorePostsItemContent returns a
        // function that is called with the item scope and index. The reel callback is adapted so
        // it receives the post and forwards only its id.
        items(posts.size, key = { posts[it].id }) { i ->
            ExplorePostsItemContent(posts, { p -> onOpenReel(p.id) }, onOpenPost, onHashtagClick)(this, i)
        }
    }
}

@Composable
private fun ExplorePeopleList(people: List<User>, onUserClick: (User) -> Unit) {
    if (people.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("No people to show", color = Mute)
        }
        return
    }
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The same index-based pattern as the posts list, keyed by userId, so user ids must not
        // repeat.
        items(people.size, key = { people[it].userId }) { i -> ExplorePeopleListItem(people, onUserClick)(this, i) }
    }
}

@Composable
private fun ExploreHashtagList(
    hashtags: List<TrendingHashtag>,
    onHashtagClick: (String) -> Unit,
) {
    if (hashtags.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("No trending hashtags", color = Mute)
        }
        return
    }
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The tag is passed without a "#". HashtagFeedScreen would strip one anyway.
        items(hashtags, key = { it.tag }) { h ->
            ExploreHashtagItem(hashtag = h, onClick = { onHashtagClick(h.tag) })
        }
    }
}

@Composable
private fun ExploreSoundsList(sounds: List<CatalogSound>) {
    if (sounds.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("No sounds yet", color = Mute)
        }
        return
    }
    LazyColumn(
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Sound ids serve as keys and must be unique.
        items(sounds, key = { it.id }) { sound ->
            ExploreSoundItem(sound)
        }
    }
}

@Composable
private fun ExploreHashtagItem(hashtag: TrendingHashtag, onClick: () -> Unit) {
    // Padding comes after clickable, so the touch area also covers the 10dp of vertical padding.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The weight makes the tag take the free width, which pushes the post count to the end of
        // the row.
        Text("#${hashtag.tag}", fontWeight = FontWeight.SemiBold, color = PrimaryOrange, modifier = Modifier.weight(1f))
        Text("${hashtag.count} posts", color = Mute, fontSize = 12.sp)
    }
}

@Composable
private fun ExploreSoundItem(sound: CatalogSound) {
    Column(Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(sound.title, fontWeight = FontWeight.SemiBold)
        // A blank artist skips the second line, so sound rows can differ in height.
        if (sound.artist.isNotBlank()) Text(sound.artist, color = Mute, fontSize = 12.sp)
    }
}
