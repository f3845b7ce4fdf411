/*
 * Starts a reply to the message captured at construction, after closing both the image gallery and
 * the video player. The view model records the reply target, and focusComposerTick is bumped for
 * anything observing that counter.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage

class ReplyFromMenu(
    private val viewModel: ChatViewModel,
    private val menuMessage: ChatMessage,
    private val imageGallery: MutableState<ImageGalleryState?>,
    private val playingVideo: MutableState<VideoPlayerState?>,
    private val focusComposerTick: MutableIntState
) : () -> Unit {
    override fun invoke() {
        imageGallery.value = null
        playingVideo.value = null
        viewModel.setReplyTo(menuMessage)
        // Incrementing the counter, rather than setting a fixed value, makes every call a real
        // state change, even when the same message is replied to twice.
        focusComposerTick.intValue = focusComposerTick.intValue + 1
    }
}
