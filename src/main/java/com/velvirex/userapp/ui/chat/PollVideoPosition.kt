/*
 * Copies the video view's playback position into shared state every 250 ms for as long as the
 * playing flag stays true.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState

private suspend fun pollVideoPosition(
    isPlaying: MutableState<Boolean>,
    videoViewRef: MutableState<android.widget.VideoView?>,
    positionMs: MutableState<Int>,
) {
    while (isPlaying.value) {
        // Position reads as 0 while no view is stored.
        positionMs.value = videoViewRef.value?.currentPosition ?: 0
        kotlinx.coroutines.delay(250)
    }
}
