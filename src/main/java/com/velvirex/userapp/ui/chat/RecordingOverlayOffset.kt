/*
 * Builds a horizontal offset from the drag value, rounded to whole pixels and clamped to zero or
 * less; for example 12.6 becomes 0 and -12.6 becomes -13.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

private class RecordingOverlayOffset(
    private val offsetX: Float,
) : (androidx.compose.ui.unit.Density) -> IntOffset {
    override fun invoke(it: androidx.compose.ui.unit.Density): IntOffset {
        return androidx.compose.ui.unit.IntOffset(offsetX.roundToInt().coerceAtMost(0), 0)
    }

}
