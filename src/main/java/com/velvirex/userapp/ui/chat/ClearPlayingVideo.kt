/*
 * A no-argument callback that resets the shared playing-video state to null.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

class ClearPlayingVideo(
    private val playingVideo: MutableState<VideoPlayerState?>
) : () -> Unit {
    override fun invoke() {
        playingVideo.value = null
    }
}
