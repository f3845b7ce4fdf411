/*
 * Maps each drag callback to a seek position: the pointer's x over the input area's width, clamped
 * to 0..1, goes to onSeek.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

internal class VoiceMessageSeekGesture(
    private val scope: PointerInputScope,
    private val onSeek: (Float) -> Unit
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Offset) {
        change.consume()

        // Uses the absolute position, not dragAmount; e.g. x=150 on a 300-wide area gives 0.5.
        val fraction = (change.position.x / scope.size.width).coerceIn(0f, 1f)
        onSeek(fraction)
    }
}
