/*
 * Watch callback taking position and duration in milliseconds; ignores both.
 */
package com.velvirex.userapp.ui.chat

internal data object ReelItemWatchListener : (Long, Long) -> Unit {
    override fun invoke(positionMs: Long, durationMs: Long) {}
}
