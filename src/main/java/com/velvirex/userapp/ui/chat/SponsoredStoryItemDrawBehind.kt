/*
 * Paints a 2dp circular ring behind content, shaded by a diagonal gradient running from
 * primaryOrange through two lighter orange tones.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange

internal object SponsoredStoryItemDrawBehind : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // drawCircle defaults to the largest centred circle, and the stroke straddles its edge; at
        // density 2 the width is 4px, with 2px outside the bounds.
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
