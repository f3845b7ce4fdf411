/*
 * Pauses or starts the held video view and writes the new state into the shared playing flag.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

internal class VideoPlayToggle(
    private val videoViewRef: MutableState<android.widget.VideoView?>,
    private val isPlaying: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Does nothing until the view factory has stored a view.
        val vv = videoViewRef.value ?: return
        // The branch is chosen from the view's own playing state, so an out-of-date flag cannot
        // pick the wrong action.
        if (vv.isPlaying) {
                        vv.pause()
                        isPlaying.value = false
                    } else {
                        vv.start()
                        isPlaying.value = true
                    }
    }

}
