package com.velvirex.userapp.ui.chat

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velvirex.userapp.models.SocialPostDto
import com.velvirex.userapp.models.SoundtrackInfo
import com.velvirex.userapp.models.User
import com.velvirex.userapp.utils.ChatUtils
import com.velvirex.userapp.utils.EditPostSession

/** The post composer: text with #hashtags and @mentions, photos, privacy; edits the post in EditPostSession when one is set. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreatePostScreen(
    onBack: () -> Unit,
    onCancel: () -> Unit,
    friendViewModel: FriendViewModel,
    viewModel: SocialFeedViewModel,
) {
    val editingPost = remember { EditPostSession.current }
    val isEditMode = editingPost != null
    val currentUser = friendViewModel.currentUser.collectAsState()
    val mentionResults by friendViewModel.searchResults.collectAsState()
    val content = remember { mutableStateOf(editingPost?.text.orEmpty()) }
    val privacy = remember { mutableStateOf(SocialPostDto.privacyUiLabel(editingPost?.privacy)) }
    val selectedMedia = remember { mutableStateOf<List<Uri>>(emptyList()) }
    val existingMediaUrls = remember { editingPost?.resolvedMediaUrls().orEmpty() }
    val keepExistingMedia = remember { mutableStateOf(true) }
    val publishBlocked = remember { mutableStateOf(false) }
    val showPostedDialog = remember { mutableStateOf(false) }
    val showPrivacyDialog = remember { mutableStateOf(false) }
    val selectedSound = remember { mutableStateOf(editingPost?.soundtrack) }
    val mentionBuffer = remember { mutableStateOf(editingPost?.mentions.orEmpty()) }
    val draftPoll = remember { mutableStateOf<DraftPoll?>(null) }
    val pickMedia = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        writeSelectedMedia(selectedMedia, (readSelectedMedia(selectedMedia) + uris).distinct())
    }
    val mentionQuery = extractMentionQuery(readContent(content))
    LaunchedEffect(mentionQuery) { friendViewModel.onSearchQueryChange(mentionQuery.orEmpty()) }
    val close = {
        EditPostSession.current = null
        onCancel()
    }
    LaunchedEffect(showPostedDialog.value) {
        if (showPostedDialog.value) {
            EditPostSession.current = null
            onBack()
        }
    }
    BackHandler(onBack = close)
    val canPost = readContent(content).isNotBlank() || readSelectedMedia(selectedMedia).isNotEmpty() ||
        (readKeepExistingMedia(keepExistingMedia) && existingMediaUrls.isNotEmpty())

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (isEditMode) "Edit post" else "Create post", fontWeight = FontWeight.Bold) },
                navigationIcon = { IconButton(onClick = close) { Icon(Icons.Default.Close, contentDescription = "Close") } },
                actions = {
                    TextButton(
                        enabled = canPost,
                        onClick = CreatePostSubmit(
                            viewModel.isPublishing, isEditMode, editingPost, existingMediaUrls, viewModel,
                            null, currentUser.value?.profileImage, currentUser.value?.fullName,
                            publishBlocked, keepExistingMedia, selectedMedia, content, privacy, showPostedDialog,
                            selectedSound, mentionBuffer, draftPoll, currentUser,
                        ),
                    ) { CreatePostButtonLabel(viewModel.isPublishing, isEditMode, canPost)(this) }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Avatar(currentUser.value?.profileImage, Modifier.size(40.dp))
                Column(Modifier.padding(start = 10.dp)) {
                    Text(currentUser.value?.fullName ?: "You", fontWeight = FontWeight.SemiBold)
                    Text(readPrivacy(privacy) + " \u25BE", modifier = Modifier.clickable(onClick = ShowPrivacyDialogAction(showPrivacyDialog)))
                }
            }
            OutlinedTextField(
                value = readContent(content),
                onValueChange = ContentChangeHandler(content),
                placeholder = { Text("What's on your mind?") },
                modifier = Modifier.fillMaxWidth().heightIn(min = 120.dp),
            )
            if (!mentionQuery.isNullOrEmpty() && mentionResults.isNotEmpty()) {
                LazyColumn(Modifier.fillMaxWidth().heightIn(max = 200.dp)) {
                    items(mentionResults.size) { i -> MentionItemContent(mentionResults, MentionInserter(content, mentionBuffer))(this, i) }
                }
            }
            if (readKeepExistingMedia(keepExistingMedia) && existingMediaUrls.isNotEmpty() && readSelectedMedia(selectedMedia).isEmpty()) {
                MediaThumbRow(existingMediaUrls, KeepExistingMediaResetAction(keepExistingMedia))
            }
            val picked = readSelectedMedia(selectedMedia)
            if (picked.isNotEmpty()) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(picked) { uri ->
                        Box(Modifier.size(96.dp)) {
                            AsyncImage(model = uri, contentDescription = "Selected photo", modifier = Modifier.fillMaxSize())
                            IconButton(onClick = RemoveSelectedMediaAction(selectedMedia, uri), modifier = Modifier.align(Alignment.TopEnd).size(24.dp)) {
                                Icon(Icons.Default.Close, contentDescription = "Remove photo")
                            }
                        }
                    }
                }
            }
            TextButton(onClick = { pickMedia.launch("image/*") }) { Text("Photo") }
        }
    }

    if (readShowPrivacyDialog(showPrivacyDialog)) {
        AlertDialog(
            onDismissRequest = { writeShowPrivacyDialog(showPrivacyDialog, false) },
            title = { Text("Who can see your post?") },
            text = {
                Column {
                    listOf("Public", "Friends", "Only me").forEach { option ->
                        Text(option, modifier = Modifier.fillMaxWidth().clickable {
                            writePrivacy(privacy, option)
                            writeShowPrivacyDialog(showPrivacyDialog, false)
                        }.padding(vertical = 12.dp))
                    }
                }
            },
            confirmButton = {},
        )
    }
}

/** The media already on the post being edited, with a button that drops it. */
@Composable
private fun MediaThumbRow(urls: List<String>, onRemove: () -> Unit) {
    Column {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(urls) { url ->
                AsyncImage(model = ChatUtils.getFullMediaUrl(url, "uploads/social/"), contentDescription = "Post photo", modifier = Modifier.size(96.dp))
            }
        }
        TextButton(onClick = onRemove) { Text("Remove media") }
    }
}

internal fun readContent(content: MutableState<String>): String = content.value
internal fun writeContent(content: MutableState<String>, value: String) { content.value = value }
internal fun readPrivacy(privacy: MutableState<String>): String = privacy.value
internal fun writePrivacy(privacy: MutableState<String>, value: String) { privacy.value = value }
internal fun readSelectedMedia(media: MutableState<List<Uri>>): List<Uri> = media.value
internal fun writeSelectedMedia(media: MutableState<List<Uri>>, value: List<Uri>) { media.value = value }
internal fun readKeepExistingMedia(keep: MutableState<Boolean>): Boolean = keep.value
internal fun writeKeepExistingMedia(keep: MutableState<Boolean>, value: Boolean) { keep.value = value }
internal fun readPublishBlocked(blocked: MutableState<Boolean>): Boolean = blocked.value
internal fun writePublishBlocked(blocked: MutableState<Boolean>, value: Boolean) { blocked.value = value }
internal fun readShowPrivacyDialog(show: MutableState<Boolean>): Boolean = show.value
internal fun writeShowPrivacyDialog(show: MutableState<Boolean>, value: Boolean) { show.value = value }
internal fun readSelectedSound(sound: MutableState<SoundtrackInfo?>): SoundtrackInfo? = sound.value
internal fun readDraftPoll(poll: MutableState<DraftPoll?>): DraftPoll? = poll.value
internal fun readCurrentUser(user: State<User?>): User? = user.value

/** The end of a new post's publish: the composer may be tapped again, and on success it closes. */
internal class CreatePostCallback(
    private val showPostedDialog: MutableState<Boolean>,
    private val publishBlocked: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        writePublishBlocked(publishBlocked, false)
        if (success) showPostedDialog.value = true
    }
}

/** The end of an edit: as for a new post. */
internal typealias EditPostCallback = CreatePostCallback
