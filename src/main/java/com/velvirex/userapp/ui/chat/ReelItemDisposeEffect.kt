/*
 * Effect cleanup that, on disposal, passes the current position and duration states to a watch
 * callback.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableLongState

internal class ReelItemDisposeEffect(
    private val onWatch: (Long, Long) -> Unit,
    private val positionMs: MutableLongState,
    private val durationMs: MutableLongState,
) : DisposableEffectResult {
    override fun dispose() {
        // Report watch progress only once playback has gone past 400 ms.
        if (positionMs.longValue > 400L) {
            // Example: a position of 401 ms is reported; 400 ms or less reports nothing.
            onWatch(positionMs.longValue, durationMs.longValue)
        }
    }
}
