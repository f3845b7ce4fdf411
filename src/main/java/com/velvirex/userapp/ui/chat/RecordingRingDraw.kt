/*
 * Draws a recording indicator: a ring whose alpha and radius scale come from animated state, then
 * a solid dot of fixed size on top.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.ui.theme.primaryOrange

private class RecordingRingDraw(
    private val ringAlpha: androidx.compose.runtime.State<Float>,
    private val ringScale: androidx.compose.runtime.State<Float>,
) : (androidx.compose.ui.graphics.drawscope.DrawScope) -> Unit {
    override fun invoke(drawScope: androidx.compose.ui.graphics.drawscope.DrawScope) {
        // Pulsing outer ring, then the solid inner dot
        drawScope.drawCircle(
            color = primaryOrange.copy(alpha = ringAlpha.value),
            radius = drawScope.size.minDimension / 2f * ringScale.value,
        )
        // The inner dot's radius does not change with the animation: in a 54 px square it is 20
        // px, while the ring at scale 1 is 27 px.
        drawScope.drawCircle(
            color = primaryOrange,
            radius = drawScope.size.minDimension / 2.7f,
        )
    }

}
