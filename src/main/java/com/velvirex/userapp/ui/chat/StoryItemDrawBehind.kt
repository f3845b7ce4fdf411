/*
 * Paints a 2dp ring identical to the sponsored variant: primaryOrange fading into lighter oranges,
 * diagonally across the drawing area.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange

internal object StoryItemDrawBehind : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The stroke width is converted from dp through the scope's density, so the ring keeps the
        // same visual thickness on any screen.
        drawScope.drawCircle(
            brush = Brush.linearGradient(
                colors = listOf(
                    primaryOrange,
                    Color(0xFFFFB74D),
                    Color(0xFFFFCC80)
                )
            ),
            style = Stroke(width = with(drawScope) { 2.dp.toPx() })
        )
    }
}
