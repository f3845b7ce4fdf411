/*
 * Draws a half-ring progress gauge onto a Compose DrawScope. A peach track arc spans the full top
 * half, then an orange arc drawn over the same bounds grows clockwise from the left end by the
 * state's arcProgress.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.velvirex.userapp.namaz.NamazUiState
import com.velvirex.userapp.ui.theme.SoftPeach
import com.velvirex.userapp.ui.theme.primaryOrange

internal class NamazCardArcDraw(
    private val state: NamazUiState,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        with(canvas) {
            val strokeWidth = 14.dp.toPx()
            // The oval is 95% as tall as it is wide, for example 200×190px. The 8dp downward
            // offset keeps the outer half of the 14dp stroke inside the canvas top.
            val arcSize = Size(size.width, size.width * 0.95f)
            val arcOffset = Offset(0f, 8.dp.toPx())
            drawArc(
                color = SoftPeach,
                startAngle = 180f,
                sweepAngle = 180f,
                useCenter = false,
                topLeft = arcOffset,
                size = arcSize,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
            )
            // Clamping stops the arc from overshooting or reversing. For example, 0.5 sweeps 90°,
            // from the left end at 180° to the top at 270°.
            val progress = state.arcProgress.coerceIn(0f, 1f)
            drawArc(
                color = primaryOrange,
                startAngle = 180f,
                sweepAngle = 180f * progress,
                useCenter = false,
                topLeft = arcOffset,
                size = arcSize,
                style = Stroke(width = strokeWidth, cap = StrokeCap.Round),
            )
        }
    }
}
