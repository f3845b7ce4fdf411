/*
 * Creates a VideoView for the URL and connects its events to shared state. When the video is
 * prepared, it records the duration and starts playing. When playback completes, it clears the
 * playing flag. On error, it calls the dismiss callback. The view is put in a shared reference
 * that the play toggle and position poller read.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class VideoPlayerViewFactory(
    private val url: String,
    private val durationMs: MutableState<Int>,
    private val isPlaying: MutableState<Boolean>,
    private val positionMs: MutableState<Int>,
    private val onDismiss: () -> Unit,
    private val videoViewRef: MutableState<android.widget.VideoView?>,
) : (android.content.Context) -> android.widget.VideoView {
    override fun invoke(ctx: android.content.Context): android.widget.VideoView {
        return android.widget.VideoView(ctx).apply {
                    setVideoURI(android.net.Uri.parse(url))
                    // The duration is only known once the player is prepared, and playback starts
                    // automatically without looping.
                    setOnPreparedListener { mp ->
                        durationMs.value = mp.duration
                        mp.isLooping = false
                        start()
                        this@VideoPlayerViewFactory.isPlaying.value = true
                    }
                    setOnCompletionListener {
                        this@VideoPlayerViewFactory.isPlaying.value = false
                        // Sets the position to the full duration so progress shows complete, even
                        // if the last poll ran slightly before the end.
                        positionMs.value = durationMs.value
                    }
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called.
                    setOnErrorListener { _, _, _ -> onDismiss(); true }
                    // The reference is stored right away, before preparation finishes.
                    videoViewRef.value = this
                }
    }

}
