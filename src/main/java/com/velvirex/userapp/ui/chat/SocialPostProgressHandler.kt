/*
 * Stores each reported playback position and duration, in milliseconds, into two shared long
 * states so readers see the latest pair.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.runtime.MutableLongState

/** Video progress callbacks. */
internal class SocialPostProgressHandler(
    private val positionMs: MutableLongState,
    private val durationMs: MutableLongState,
) : (Long, Long) -> Unit {
    override fun invoke(pos: Long, dur: Long) {
        positionMs.longValue = pos
        durationMs.longValue = dur
    }
}
