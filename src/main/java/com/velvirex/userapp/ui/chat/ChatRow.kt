package com.velvirex.userapp.ui.chat

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.utils.ChatUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** One row of the conversation list: a date header, one message, or an album of images. */
sealed class ChatRow {
    data class Header(val text: String) : ChatRow()
    data class Single(val message: ChatMessage) : ChatRow()
    data class Album(val messages: List<ChatMessage>) : ChatRow()

    val key: String get() = ChatRowKey(this)
}

/** Images sent by one person within this window of each other are shown as one album. */
private const val ALBUM_WINDOW_MS = 60_000L

/**
 * Date headers between days; runs of two or more images from one sender, close in time, become
 * an album.
 */
internal fun buildChatRows(messages: List<ChatMessage>): List<ChatRow> {
    val rows = mutableListOf<ChatRow>()
    var lastDate = ""
    var album = mutableListOf<ChatMessage>()

    fun flushAlbum() {
        when {
            album.size >= 2 -> rows += ChatRow.Album(album.toList())
            album.size == 1 -> rows += ChatRow.Single(album.first())
        }
        album = mutableListOf()
    }

    for (msg in messages) {
        if (msg.isDateHeader) continue
        val date = ChatUtils.formatHeaderDate(msg.timestampLong)
        if (date != lastDate) {
            flushAlbum()
            rows += ChatRow.Header(date)
            lastDate = date
        }
        val isAlbumImage = msg.isImage && !msg.isCallLog && msg.content != "This message was deleted" &&
            msg.replyToId == null
        if (isAlbumImage) {
            val prev = album.lastOrNull()
            if (prev != null && (prev.senderId != msg.senderId || msg.timestampLong - prev.timestampLong > ALBUM_WINDOW_MS)) {
                flushAlbum()
            }
            album += msg
        } else {
            flushAlbum()
            rows += ChatRow.Single(msg)
        }
    }
    flushAlbum()
    return rows
}

/** Tap on a bubble: in selection mode adds or removes it; otherwise opens its menu. */
internal class SelectMessageAction(
    private val message: ChatMessage,
    private val selectionMode: Boolean,
    private val selectedIds: MutableState<Set<Long>>,
    private val reactionTarget: MutableState<ChatMessage?>,
    private val selectedMessageForMenu: MutableState<ChatMessage?>,
) : () -> Unit {
    override fun invoke() {
        val id = message.id ?: return
        if (selectionMode) {
            selectedIds.value = if (id in selectedIds.value) selectedIds.value - id else selectedIds.value + id
            reactionTarget.value = null
        } else {
            selectedMessageForMenu.value = message
        }
    }
}

/** Long press: selects the message and opens its menu with the reaction bar. */
internal class MessageMenuAction(
    private val message: ChatMessage,
    private val selectedIds: MutableState<Set<Long>>,
    private val reactionTarget: MutableState<ChatMessage?>,
    private val selectedMessageForMenu: MutableState<ChatMessage?>,
) : () -> Unit {
    override fun invoke() {
        val id = message.id ?: return
        selectedIds.value = setOf(id)
        reactionTarget.value = if (message.content == "This message was deleted") null else message
        selectedMessageForMenu.value = message
    }
}

/** Plain tap outside selection mode: plays a voice note or opens a document or video. */
internal class MessageTapAction(
    private val selectionMode: Boolean,
    private val message: ChatMessage,
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        if (selectionMode) return
        when {
            message.isVoice -> viewModel.playAudio(message)
            message.isDocument -> viewModel.openMedia(message)
        }
    }
}

/** Opens the message's media file in another app. */
internal class MessageUrlAction(
    private val message: ChatMessage,
    private val viewModel: ChatViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openMedia(message)
    }
}

/** Double tap: a heart on the message (not in selection mode). */
internal class MessageLongPressAction(
    private val selectionMode: Boolean,
    private val viewModel: ChatViewModel,
    private val message: ChatMessage,
) : () -> Unit {
    override fun invoke() {
        if (!selectionMode && message.content != "This message was deleted") viewModel.toggleHeartReaction(message)
    }
}

/** Scrolls to the message a reply quotes and highlights it for a moment. */
internal fun jumpToRepliedMessage(
    chatRows: List<ChatRow>,
    context: Context,
    chatListScope: CoroutineScope,
    listState: LazyListState,
    highlightMessageId: MutableState<Long?>,
    messageId: Long,
) {
    val index = chatRows.indexOfFirst { row ->
        when (row) {
            is ChatRow.Single -> row.message.id == messageId
            is ChatRow.Album -> row.messages.any { it.id == messageId }
            is ChatRow.Header -> false
        }
    }
    if (index < 0) {
        Toast.makeText(context, "Original message not found", Toast.LENGTH_SHORT).show()
        return
    }
    chatListScope.launch {
        listState.animateScrollToItem(index)
        highlightMessageId.value = messageId
        delay(1_500)
        if (highlightMessageId.value == messageId) highlightMessageId.value = null
    }
}

internal class PlayAudioAction(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage,
) : () -> Unit {
    override fun invoke() {
        viewModel.playAudio(message)
    }
}

/** Removes a message that failed to send (from this device only). */
internal class DeleteMessageAction(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage,
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteMessage(message, false)
    }
}

/** Opens the full-screen player for a video message. */
internal class PlayVideoAction(
    private val playingVideo: MutableState<VideoPlayerState?>,
) : (ChatMessage, String) -> Unit {
    override fun invoke(message: ChatMessage, url: String) {
        playingVideo.value = VideoPlayerState(message, url)
    }
}

/** Tap on an album image in selection mode: adds or removes it. */
internal class AlbumSelectAction(
    private val selectedIds: MutableState<Set<Long>>,
    private val reactionTarget: MutableState<ChatMessage?>,
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        val id = message.id ?: return
        selectedIds.value = if (id in selectedIds.value) selectedIds.value - id else selectedIds.value + id
        reactionTarget.value = null
    }
}

/** Long press on an album: selects all of its images and opens the menu for the first. */
internal class AlbumMenuAction(
    private val row: ChatRow.Album,
    private val selectedIds: MutableState<Set<Long>>,
    private val reactionTarget: MutableState<ChatMessage?>,
    private val selectedMessageForMenu: MutableState<ChatMessage?>,
) : () -> Unit {
    override fun invoke() {
        selectedIds.value = row.messages.mapNotNull { it.id }.toSet()
        reactionTarget.value = row.messages.firstOrNull()
        selectedMessageForMenu.value = row.messages.firstOrNull()
    }
}

/** Double tap on an album image: a heart on that image. */
internal class AlbumTapAction(
    private val selectionMode: Boolean,
    private val viewModel: ChatViewModel,
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        if (!selectionMode) viewModel.toggleHeartReaction(message)
    }
}

internal class AlbumUrlAction(
    private val viewModel: ChatViewModel,
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        viewModel.openMedia(message)
    }
}

/** Opens the full-screen gallery on one image of an album (or a single image). */
internal class OpenGalleryAction(
    private val imageGallery: MutableState<ImageGalleryState?>,
) : (List<ChatMessage>, Int) -> Unit {
    override fun invoke(messages: List<ChatMessage>, startIndex: Int) {
        imageGallery.value = ImageGalleryState(messages, startIndex)
    }
}

/** Leaves selection mode. */
internal class ClearSelectionOnClick(
    private val selectedIds: MutableState<Set<Long>>,
) : () -> Unit {
    override fun invoke() {
        selectedIds.value = emptySet()
    }
}
