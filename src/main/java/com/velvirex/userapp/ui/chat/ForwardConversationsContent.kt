/*
 * Builds the rows of a lazy list from a fixed list of conversations and hands the chosen
 * conversation's user id to the caller. Because the class is itself a LazyListScope lambda, an
 * instance can be passed directly as a LazyColumn's content. Each row reads its conversation by
 * index, loads the avatar through the shared media URL helper, and falls back to default visuals
 * when data is missing.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.velvirex.userapp.R
import com.velvirex.userapp.models.Conversation
import com.velvirex.userapp.utils.ChatUtils

/**
 * The content for displaying a list of conversations to forward messages to.
 * Each row shows the conversation's avatar and name.
 *
 * @param conversations The list of `Conversation` objects to display.
 * @param onForward The callback to execute when a user selects a conversation to forward to.
 */
internal class ForwardConversationsContent(
    private val conversations: List<Conversation>,
    private val onForward: (userId: Int) -> Unit,
) : (LazyListScope) -> Unit {

    /**
     * Adds exactly one item per conversation, so an empty list produces an empty column rather
     * than an error.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        // With a null key, Compose keys items by position, so if the list is reordered, any
        // remembered row state stays with the index rather than the conversation.
        lazyColumn.items(
            count = conversations.size,
            key = null,
            contentType = { null },
            itemContent = { index ->
                val conversation = conversations[index]
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // Only the user id is passed on, so the callback must locate the
                            // forward target from that id alone.
                            onForward(conversation.userId)
                        }
                        .padding(horizontal = 0.dp, vertical = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The stored avatar path is resolved against the profile upload folder; if the
                    // image fails to load, the default user icon is shown instead, still cropped
                    // to a 40 dp circle.
                    AsyncImage(
                        model = ChatUtils.getFullMediaUrl(conversation.userAvatar, "uploads/profile/"),
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape),
                        error = painterResource(R.drawable.ic_user_default),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(Modifier.width(12.dp))
                    // A null user name falls back to a fixed label, so the row never shows an
                    // empty name.
                    Text(
                        text = conversation.userName ?: "User",
                        color = Color(0xFF111827),
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        )
    }
}
