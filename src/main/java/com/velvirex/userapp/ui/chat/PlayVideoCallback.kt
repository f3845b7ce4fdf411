/*
 * Starts video playback for a message by working out a playable path and storing it, with the
 * message, in the shared player state.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.ChatMessage
import com.velvirex.userapp.utils.ChatUtils
import java.io.File

private class PlayVideoCallback(
    private val playingVideoState: MutableState<VideoPlayerState?>
) : (ChatMessage) -> Unit {
    override fun invoke(msg: ChatMessage) {
        // Prefer an existing local file, otherwise fall back to the remote URL
        val path = msg.localPath?.takeIf { it.isNotBlank() && File(it).exists() }
            ?: msg.videoPath?.takeIf { it.isNotBlank() && File(it).exists() }
            ?: ChatUtils.getFullMediaUrl(msg.videoPath, "uploads/video/")
        // A blank result leaves any current player state as it is.
        if (path.isNotBlank()) {
            playingVideoState.value = VideoPlayerState(
                msg,
                path
            )
        }
    }
}
