/*
 * Handles a press on a reel by where it lands. A press on the right half of the pointer area sets
 * the shared playback speed to 2 until release. A press on the left half seeks the shared player
 * back 1.5 seconds about every 100 ms until release. Either way, speed is reset to 1 afterward.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.ranges.coerceAtLeast

class ReelItemPressHandler(
    private val pointerScope: PointerInputScope,
    private val playbackSpeed: MutableFloatState,
    private val player: MutableState<ExoPlayer?>,
) {
    suspend operator fun invoke(scope: PressGestureScope, offset: Offset) {
        try {
            // Right half: play at 2x while held. Left half: keep seeking back until released.
            if (offset.x > pointerScope.size.width / 2f) {
                playbackSpeed.floatValue = 2f
                scope.tryAwaitRelease()
            } else {
                while (true) {
                    // At a position of 1000 ms the target clamps to 0 instead of going negative; a
                    // null player skips the seek but the loop keeps waiting.
                    player.value?.let { player ->
                        player.seekTo(
                            (player.currentPosition - 1500L).coerceAtLeast(0L),
                        )
                    }
                    // The block yields true once tryAwaitRelease returns within 100 ms, whether
                    // released or cancelled; a timeout gives null, so another seek follows.
                    val released =
                        withTimeoutOrNull(100L) {
                            scope.tryAwaitRelease()
                            true
                        } == true
                    if (released) break
                }
            }
        } finally {
            // Runs even on coroutine cancellation, so 2x speed never outlasts the press.
            playbackSpeed.floatValue = 1f
        }
    }
}
