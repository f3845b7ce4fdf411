/*
 * Displays one story full screen on black and keeps its like, view and poll counts in local state
 * that server replies overwrite. The story is read once from StorySession, and a one-time effect
 * records the view and refreshes the counts. The photo list falls back to the cover avatar when
 * the story has no items. One index state drives the shown image, the progress bars and the
 * highlight sheet, and the two half-screen tap zones move it. Poll votes show at once and are then
 * sent from the screen's coroutine scope, as are like toggles.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velvirex.userapp.data.SocialRepository
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.db.StoryRepository
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.StorySession
import kotlinx.coroutines.launch
import java.net.URLDecoder

/**
 * The story opened from a story ring: the full story comes from [StorySession.current], the route gives its
 * author [name], cover [avatar] and the author's [avatarUrl]. Opening it records a view; the heart likes it.
 * Taps on the left or right half step through its photos and close it past either end; the author can add the
 * photo shown to a highlight.
 */
@Composable
fun StoryViewScreen(
    name: String,
    avatar: String?,
    avatarUrl: String?,
    onClose: () -> Unit,
    onOpenPromotion: (PromotionalStory) -> Unit,
    onBuyFromStore: (Int, String, String?) -> Unit,
) {
    val context = LocalContext.current
    // Read once for the lifetime of this composition, so a later change to StorySession.current
    // does not switch the screen to another story.
    val story = remember { StorySession.current }
    val storyRepo = remember { StoryRepository(context) }
    // A value of 0 is treated below as no signed-in user, and in that case no view is recorded.
    val myUserId = remember { AuthRepository(context).getCurrentUserId() }
    val scope = rememberCoroutineScope()
    // The openers encode with URLEncoder, whose '+' for a space the route does not turn back.
    val title = remember(name) { runCatching { URLDecoder.decode(name, "UTF-8") }.getOrDefault(name) }
    // The first non-empty source wins: the story's item URLs, else a non-blank avatar as a single
    // photo, else an empty list. For example, a story with no items and avatar "a.jpg" gives
    // ["a.jpg"], while a blank avatar gives [] and the image below loads a null model.
    val urls = remember(story) {
        story?.resolvedItems()?.map { it.imageUrl }?.ifEmpty { null } ?: listOfNotNull(avatar?.takeIf { it.isNotBlank() })
    }
    // This is the position in urls and starts at the first photo. It is changed by the tap-zone
    // actions that receive it.
    val index = remember { mutableIntStateOf(0) }
    // Seeded from the story so the heart and counters show at once. The view call and like updates
    // then overwrite them.
    val liked = remember { mutableStateOf(story?.likedByMe == true) }
    val likeCount = remember { mutableIntStateOf(story?.likeCount ?: 0) }
    val viewCount = remember { mutableIntStateOf(story?.viewCount ?: 0) }
    val showAddToHighlight = remember { mutableStateOf(false) }
    // The story's poll: one vote a viewer, counted on the server.
    val poll = remember { mutableStateOf(story?.poll?.toUiModel().also { StorySession.activePoll = it }) }

    // Keyed on the story id, so it runs once for the screen. A null reply from recordStoryView
    // leaves the seeded counts in place.
    LaunchedEffect(story?.id) {
        if (story == null || myUserId == 0) return@LaunchedEffect
        storyRepo.recordStoryView(story.id, myUserId)?.let {
            liked.value = it.likedByMe
            likeCount.intValue = it.likeCount
            viewCount.intValue = it.viewCount
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // getOrNull turns an empty list or an out-of-range index into a null model instead of an
        // exception.
        AsyncImage(
            model = ChatUtils.getFullMediaUrl(urls.getOrNull(index.intValue), "uploads/promotional/"),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
        // Drawn after the image but before the header and footer, so their buttons sit on top and
        // take their own taps. The rest of each half goes to the tap zones.
        Row(Modifier.fillMaxSize()) {
            Box(Modifier.weight(1f).fillMaxHeight().clickable(onClick = ImageStoryPreviousOrDismiss(onClose, index)))
            Box(Modifier.weight(1f).fillMaxHeight().clickable(onClick = ImageStoryNextOrDismiss(urls, onClose, index)))
        }
        Column(Modifier.fillMaxWidth().padding(12.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // One bar is drawn per photo, and bars up to and including the current index are
                // solid. For example, on the second of four photos (index 1), bars 0 and 1 are
                // white and bars 2 and 3 are faded.
                urls.indices.forEach { i ->
                    Box(Modifier.weight(1f).height(3.dp).background(if (i <= index.intValue) Color.White else Color.White.copy(alpha = 0.35f)))
                }
            }
            Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Avatar(avatarUrl, Modifier.size(36.dp))
                Text(title, color = Color.White, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f).padding(start = 8.dp))
                IconButton(onClick = onClose) { Icon(Icons.Default.Close, contentDescription = "Close", tint = Color.White) }
            }
        }
        Column(Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp)) {
            poll.value?.let { p ->
                StoryPollSticker(p, onVote = { optionId ->
                    poll.value = p.withVote(optionId)
                    scope.launch {
                        SocialRepository().votePoll(p.id, myUserId, optionId).onSuccess { poll.value = it; StorySession.activePoll = it }
                    }
                }, modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 12.dp))
            }
            // Admin stories never show their title here, and a blank title is skipped.
            if (story != null && !story.isAdminStory() && story.title.isNotBlank()) Text(story.title, color = Color.White)
            if (story?.hasCta() == true) {
                Button(onClick = { onOpenPromotion(story) }, modifier = Modifier.fillMaxWidth()) { Text(story.ctaLabel ?: "Learn more") }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${viewCount.intValue} views", color = Color.White, modifier = Modifier.weight(1f))
                val author = story?.userId
                // A non-null author other than the viewer gets Message. It passes the author id,
                // the story's user name (or the decoded title when that name is null) and the
                // author avatar to onBuyFromStore.
                if (author != null && author != myUserId) {
                    TextButton(onClick = { onBuyFromStore(author, story.userName ?: title, story.userAvatar) }) { Text("Message", color = Color.White) }
                }
                // Only the author sees Highlight. A null author never equals the Int id, so a
                // story without an author gets neither this button nor Message.
                if (author == myUserId) {
                    TextButton(onClick = { showAddToHighlight.value = true }) { Text("Highlight", color = Color.White) }
                }
                if (story != null) {
                    // The new like state is the negation of liked at tap time. It is handed to
                    // updateStoryLike together with all three counter states.
                    IconButton(onClick = {
                        scope.launch { updateStoryLike(!liked.value, storyRepo, story.id, myUserId, liked, likeCount, viewCount) }
                    }) {
                        Icon(
                            if (liked.value) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            contentDescription = if (liked.value) "Unlike story" else "Like story",
                            tint = if (liked.value) Color(0xFFE53935) else Color.White,
                        )
                    }
                    Text("${likeCount.intValue} likes", color = Color.White)
                }
            }
        }
    }
    // The sheet opens for the photo at the current index. With an empty urls list nothing opens,
    // even when the flag is set. It is drawn after the Box, outside it.
    urls.getOrNull(index.intValue)?.takeIf { showAddToHighlight.value }?.let { url ->
        AddToHighlightSheet(mediaUrl = url, userId = myUserId, onDismiss = { showAddToHighlight.value = false })
    }
}
