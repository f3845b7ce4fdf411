/*
 * Shows the share flow for a social post: a bottom sheet with three destinations, and a second
 * sheet for picking chat recipients. SocialShareSheet keeps a showChatPicker flag; while it is
 * set, the picker sheet is drawn instead of the main sheet. The picker passes the chosen user ids
 * back through onSend, which builds the message text and image URL with the top-level helpers and
 * sends them through AuthRepository inside a coroutine. The helpers turn a post into chat text
 * ending in a post-id tag, pick its first image, and recognise such messages again.
 */
package com.velvirex.userapp.ui.chat

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.models.SocialPost
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.utils.ChatUtils
import kotlinx.coroutines.launch

/**
 * ShareInk and ShareMuted are internal so other screens in the module can reuse them;
 * ShareHairline is only used by this file's divider.
 */
internal val ShareInk = Color(0xFF111827)
internal val ShareMuted = Color(0xFF65676B)
private val ShareHairline = Color(0xFFE4E6EB)

/**
 * The snippet is the trimmed text cut to 160 characters; only blank text falls back to a media
 * label, and video is checked before photos. For example, a post with id 42, blank text and one
 * entry in mediaUrls gives "Shared a post by <author>: a photo", then a new line with "[post:42]".
 */
fun buildSharedPostMessage(post: SocialPost): String {
    val snippet = post.text.trim().take(160).ifBlank {
        when {
            post.isVideo -> "a video"
            post.mediaUrls.isNotEmpty() || !post.mediaUrl.isNullOrBlank() -> "a photo"
            else -> "a post"
        }
    }
    // The trailing [post:id] tag lets chat messages be recognised as shared posts
    return "Shared a post by ${post.authorName}: $snippet\n[post:${post.id}]"
}

/**
 * An entry in mediaUrls wins over mediaUrl. The result is null when the post has no media, or when
 * ChatUtils.getFullMediaUrl turns the path into a blank string.
 */
fun sharedPostImageUrl(post: SocialPost): String? {
    val url = post.mediaUrls.firstOrNull() ?: post.mediaUrl?.takeIf { it.isNotBlank() }
    return url?.let { ChatUtils.getFullMediaUrl(it).ifBlank { null } }
}

/**
 * Null or blank content is never a shared post. Otherwise either the tag anywhere in the text or
 * the leading phrase is enough, so both parts written by buildSharedPostMessage are recognised on
 * their own.
 */
fun isSharedPostMessage(content: String?): Boolean {
    val c = content ?: return false
    return c.isNotBlank() && (c.contains("[post:") || c.startsWith("Shared a post by"))
}

@Composable
fun SocialShareSheet(
    post: SocialPost,
    onShareToProfile: () -> Unit,
    onDismiss: () -> Unit,
    chatListViewModel: ChatListViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val shareSheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This flag chooses which of the two sheets is composed; the main sheet sets it and the picker
    // clears it.
    var showChatPicker by remember { mutableStateOf(false) }
    val conversations by chatListViewModel.conversations.collectAsState()
    // The user id is read once when this composable enters composition and is kept across
    // recompositions.
    val myId = remember { AuthRepository(context).getCurrentUserId() }

    if (showChatPicker) {
        // Only chats with another real user can receive the post
        val eligible = conversations.filter { it.userId != 0 && it.userId != myId }
        // The send runs in a scope from rememberCoroutineScope, so it is cancelled if this
        // composable leaves composition before the call finishes.
        SocialShareChatPickerSheet(
            conversations = eligible,
            onDismiss = { showChatPicker = false },
            onSend = { receiverIds ->
                scope.launch {
                    val body = buildSharedPostMessage(post)
                    val imageUrl = sharedPostImageUrl(post)
                    // sendChatMessages takes the whole recipient list in one call, and its Result
                    // decides the outcome. On success both sheets close and a toast shows the
                    // count. On failure the picker stays open with its selection, so the user can
                    // try again.
                    val result = AuthRepository(context).sendChatMessages(myId, receiverIds, body, imageUrl)
                    result.fold(
                        onSuccess = {
                            Toast.makeText(
                                context,
                                "Post shared in ${receiverIds.size} chat(s)",
                                Toast.LENGTH_SHORT
                            ).show()
                            showChatPicker = false
                            onDismiss()
                        },
                        onFailure = { err ->
                            Toast.makeText(
                                context,
                                err.message ?: "Failed to send post",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    )
                }
            }
        )
        // Returning here means at most one ModalBottomSheet is composed at a time.
        return
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = shareSheet,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = Color.White,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 8.dp)
        ) {
            // This is a drag handle drawn by hand: a 40 by 4 dp grey bar with rounded ends.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 4.dp, bottom = 12.dp)
                    .width(40.dp)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(Color(0xFFD1D5DB))
            )
            Text(
                text = "Share",
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                color = ShareInk,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp)
            )
            Text(
                text = "Post by ${post.authorName}",
                fontSize = 13.sp,
                color = ShareMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 2.dp)
            )
            Spacer(Modifier.height(12.dp))
            HorizontalDivider(color = ShareHairline, thickness = 1.dp)

            // The toast and dismiss run as soon as onShareToProfile returns; this sheet does not
            // wait for any result from it.
            ShareDestinationRow(
                icon = Icons.Default.Person,
                title = "Share to your profile",
                subtitle = "Add this post to your timeline",
                onClick = {
                    onShareToProfile()
                    Toast.makeText(context, "Shared to your profile", Toast.LENGTH_SHORT).show()
                    onDismiss()
                }
            )
            // Setting the flag makes the next recomposition swap this sheet for the recipient
            // picker.
            ShareDestinationRow(
                icon = Icons.Outlined.ChatBubbleOutline,
                title = "Send in chat",
                subtitle = "Pick people from your chat list",
                onClick = { showChatPicker = true }
            )
            // The text and image URL are the same ones used for chat sharing, so the tag line is
            // included in what other apps receive. The sheet closes right after the external share
            // is started.
            ShareDestinationRow(
                icon = Icons.Default.MoreHoriz,
                title = "More…",
                subtitle = "Share via other apps",
                onClick = {
                    val text = buildSharedPostMessage(post)
                    sharePostExternally(
                        context,
                        text,
                        imageFullUrl = sharedPostImageUrl(post)
                    )
                    onDismiss()
                }
            )
        }
    }
}

/**
 * Draws one tappable destination. The whole row is the click target, and the icon has no content
 * description because the title already labels the row.
 */
@Composable
private fun ShareDestinationRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape)
                .background(PrimaryOrange.copy(alpha = 0.12f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(icon, contentDescription = null, tint = PrimaryOrange, modifier = Modifier.size(24.dp))
        }
        Spacer(Modifier.width(14.dp))
        // The weight gives the text column whatever width the icon and spacer leave, so a long
        // subtitle is cut with an ellipsis instead of pushing the row wider.
        Column(Modifier.weight(1f)) {
            Text(title, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = ShareInk)
            Text(subtitle, fontSize = 13.sp, color = ShareMuted, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * Selection is stored as a set of user ids kept in remember, so it starts empty each time the
 * picker enters composition. onSend receives the selection only when the button is pressed.
 */
@Composable
fun SocialShareChatPickerSheet(
    conversations: List<Conversation>,
    onDismiss: () -> Unit,
    onSend: (List<Int>) -> Unit
) {
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var selectedIds by remember { mutableStateOf(setOf<Int>()) }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheet,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = Color.White,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = 8.dp)
        ) {
            Text(
                text = "Send in chat",
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                color = ShareInk,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
            )
            // With no eligible chats, only this message is shown; the button below stays disabled
            // because nothing can be selected.
            if (conversations.isEmpty()) {
                Text(
                    text = "No chats yet. Start a conversation first.",
                    color = ShareMuted,
                    modifier = Modifier.padding(20.dp)
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 420.dp),
                    contentPadding = PaddingValues(bottom = 8.dp)
                ) {
                    // Rows are keyed by conversation id, but selection is stored by userId. Two
                    // conversations with the same userId would therefore show as selected or
                    // cleared together.
                    items(conversations, key = { it.id }) { convo ->
                        val selected = convo.userId in selectedIds
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Each tap toggles membership. Because the value is a set, a
                                    // user id can never appear twice in the list sent to onSend.
                                    selectedIds = if (selected) selectedIds - convo.userId
                                    else selectedIds + convo.userId
                                }
                                .padding(horizontal = 20.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The avatar is the first character of the name in upper case; a null
                            // or empty name gives an empty circle.
                            Text(
                                text = convo.userName.orEmpty().take(1).uppercase(),
                                fontWeight = FontWeight.Bold,
                                color = PrimaryOrange,
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(CircleShape)
                                    .background(PrimaryOrange.copy(alpha = 0.12f))
                                    .padding(10.dp)
                            )
                            Spacer(Modifier.width(12.dp))
                            Text(
                                text = convo.userName.orEmpty(),
                                fontWeight = FontWeight.Medium,
                                color = ShareInk,
                                modifier = Modifier.weight(1f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                            // The checkbox ignores the boolean it is given and applies the same
                            // toggle as the row, so both controls stay in step.
                            Checkbox(
                                checked = selected,
                                onCheckedChange = {
                                    selectedIds = if (selected) selectedIds - convo.userId
                                    else selectedIds + convo.userId
                                }
                            )
                        }
                    }
                }
            }
            // The button is enabled only while at least one id is selected. The ids are sent in
            // the set's iteration order, and the label shows the count, for example "Send to 3".
            Button(
                onClick = { onSend(selectedIds.toList()) },
                enabled = selectedIds.isNotEmpty(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp)
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PrimaryOrange,
                    disabledContainerColor = Color(0xFFE4E6EB)
                )
            ) {
                Text(if (selectedIds.isEmpty()) "Select recipients" else "Send to ${selectedIds.size}")
            }
        }
    }
}
