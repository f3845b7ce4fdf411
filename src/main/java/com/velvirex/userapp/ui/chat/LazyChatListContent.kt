/*
 * Builds the chat list's items. Invoking it with a LazyListScope adds one lazy item per chat row
 * and picks the composable by the row's kind. The caller passes in shared state holders for
 * selection, highlight, reaction target, menu message, video and gallery. These are handed on to
 * small action objects, so a tap in any bubble updates state that the rest of the screen also
 * reads. Audio playback state is read for each message bubble, so every bubble learns which
 * message is playing and how far playback has got.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.velvirex.userapp.models.ChatMessage

import kotlinx.coroutines.CoroutineScope

/**
 * Fills the chat list with date headers, single message bubbles and image albums.
 */
internal class LazyChatListContent(
    private val chatRows: List<ChatRow>,
    private val selectionMode: Boolean,
    private val onOpenUrl: (String) -> Unit,
    private val selectedIds: MutableState<Set<Long>>,
    private val highlightMessageId: MutableState<Long?>,
    private val reactionTarget: MutableState<ChatMessage?>,
    private val selectedMessageForMenu: MutableState<ChatMessage?>,
    private val viewModel: ChatViewModel,
    private val context: Context,
    private val chatListScope: CoroutineScope,
    private val listState: LazyListState,
    private val playingMessageId: State<Long?>,
    private val isAudioPlaying: State<Boolean>,
    private val playbackProgress: State<Float>,
    private val playingVideo: MutableState<VideoPlayerState?>,
    private val imageGallery: MutableState<ImageGalleryState?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Keys come from each row's key, so rows need unique keys, and Compose throws on a
        // duplicate key within one list. contentType is null for every row, so headers, bubbles
        // and albums all share one reuse pool.
        scope.items(
            count = chatRows.size,
            key = { index -> chatRows[index].key },
            contentType = { null }
        ) { index ->
            when (val row = chatRows[index]) {
                is ChatRow.Header -> {
                    // A header row carries only its display text.
                    DateHeader(row.text)
                }
                is ChatRow.Single -> {
                    val message = row.message
                    // Bookings are checked first and call logs second, so a message that is both
                    // renders as the order card. Neither kind gets selection, reactions or menus.
                    if (message.isBooking) {
                        UserOrderDetailsCard(message)
                    } else if (message.isCallLog()) {
                        CallLogBubble(message)
                    } else {
                        // The null checks keep messages without an id out of selection and
                        // highlight. Without the check here, a message with no id would match a
                        // null highlight value and show as highlighted.
                        val isMessageSelected = message.id != null && message.id in selectedIds.value
                        val isHighlighted = message.id != null && message.id == highlightMessageId.value
                        // The action objects are built anew each time this item recomposes, except
                        // onPlayVideo, which is remembered for the item. JumpToReplyCallback gets
                        // the whole row list and the list state, so it can search all rows and
                        // scroll to them.
                        MessageBubble(
                            message = message,
                            isSelected = isMessageSelected,
                            isHighlighted = isHighlighted,
                            selectionMode = selectionMode,
                            onSelect = SelectMessageAction(
                                message = message,
                                selectionMode = selectionMode,
                                selectedIds = selectedIds,
                                reactionTarget = reactionTarget,
                                selectedMessageForMenu = selectedMessageForMenu
                            ),
                            onLongPressForAnchor = MessageMenuAction(
                                message = message,
                                selectedIds = selectedIds,
                                reactionTarget = reactionTarget,
                                selectedMessageForMenu = selectedMessageForMenu
                            ),
                            onTap = MessageTapAction(selectionMode, message, viewModel),
                            onOpenUrl = MessageUrlAction(message, viewModel),
                            onStartSelection = MessageLongPressAction(selectionMode, viewModel, message),
                            onJumpToRepliedMessage = JumpToReplyCallback(chatRows, context, chatListScope, listState, highlightMessageId),
                            playingAudioMessageId = playingMessageId.value,
                            isAudioPlaying = isAudioPlaying.value,
                            playbackProgress = playbackProgress.value,
                            onPlayAudio = PlayAudioAction(viewModel, message),
                            onSeekAudio = SeekAudioCallback(viewModel),
                            onRetry = RetryMessageCallback(viewModel, message),
                            onDeleteMessage = DeleteMessageAction(viewModel, message),
                            onPlayVideo = remember { PlayVideoAction(playingVideo) },
                            onOpenLink = onOpenUrl
                        )
                    }
                }
                is ChatRow.Album -> {
                    // The album's selection state is passed as the plain set value. onTap and
                    // onOpenGallery are remembered without keys, so they keep the state holders
                    // they were first built with.
                    ImageAlbumBubble(
                        messages = row.messages,
                        selectionMode = selectionMode,
                        selectedIds = selectedIds.value,
                        onTap = remember { AlbumSelectAction(selectedIds, reactionTarget) },
                        onLongPressForAnchor = remember(row) {
                            // This is rebuilt whenever row is not equal to the previous row,
                            // because the action captures the row itself.
                            AlbumMenuAction(row, selectedIds, reactionTarget, selectedMessageForMenu)
                        },
                        onToggleSelect = AlbumTapAction(selectionMode, viewModel),
                        onOpenUrl = AlbumUrlAction(viewModel),
                        onOpenGallery = remember { OpenGalleryAction(imageGallery) }
                    )
                }
            }
        }
    }
}
