/*
 * Draws a vertical thread line, in CommentLine colour with rounded caps, down the horizontal
 * centre of the draw area.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

private object CommentThreadLineDrawer : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val x = drawScope.size.width / 2f
        val strokeWidth = drawScope.run { 2.5.dp.toPx() }
        // The line stops 10dp above the bottom. For example, a 100px-tall area at density 2 ends
        // the line at y=80.
        drawScope.drawLine(
            color = CommentLine,
            start = Offset(x, 0f),
            end = Offset(x, drawScope.size.height - drawScope.run { 10.dp.toPx() }),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round,
        )
    }
}
