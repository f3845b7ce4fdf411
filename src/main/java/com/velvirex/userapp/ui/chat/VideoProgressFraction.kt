/*
 * Gives playback progress as position divided by duration, clamped to 0..1; for example 1500 of
 * 6000 ms gives 0.25.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableState
import kotlin.ranges.coerceIn

private class VideoProgressFraction(
    private val positionMs: MutableState<Int>,
    private val durationMs: MutableState<Int>,
) : () -> Float {
    override fun invoke(): Float {
        return (positionMs.value.toFloat() / durationMs.value).coerceIn(0f, 1f)
    }

}
