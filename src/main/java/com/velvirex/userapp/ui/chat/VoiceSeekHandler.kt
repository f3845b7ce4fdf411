/*
 * Turns a tap's x position into a fraction of the pointer area's width, clamped to 0..1, and
 * passes it to onSeek; for example x 150 in 300 px gives 0.5.
 */
package com.velvirex.userapp.ui.chat

import kotlin.ranges.coerceIn

private class VoiceSeekHandler(
    private val scope: androidx.compose.ui.input.pointer.PointerInputScope,
    private val onSeek: (Float) -> Unit,
) : (androidx.compose.ui.geometry.Offset) -> Unit {
    override fun invoke(offset: androidx.compose.ui.geometry.Offset) {
        val fraction = (offset.x / scope.size.width).coerceIn(0f, 1f)
        onSeek(fraction)
    }

}
