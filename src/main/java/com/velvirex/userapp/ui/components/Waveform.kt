/*
 * Draws full-width rounded bars, centred vertically, colouring the leading fraction given by
 * progress in progressColor and the rest in barColor; bar heights come from a remembered random
 * list.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import kotlin.random.Random

@Composable
fun Waveform(
    progress: Float, // 0f..1f
    modifier: Modifier = Modifier,
    barColor: Color = Color.Gray.copy(alpha = 0.3f),
    progressColor: Color = Color(0xFFF95C00),
    barWidth: Float = 6f,
    barGap: Float = 4f,
    cornerRadius: Float = 4f
) {
    val bars = remember {
        // Forty heights from 10 to 79, each read as a percent of canvas height; remember keeps
        // them the same across recompositions.
        List(40) { Random.nextInt(10, 80) }
    }

    Canvas(modifier = modifier.fillMaxWidth()) {
        val heightCenter = size.height / 2

        var x = 0f
        val step = barWidth + barGap
        // A width of 300 with a step of 10 gives 30 bars, never more than the 40 heights; a canvas
        // narrower than one step gives zero and the loop is skipped.
        val totalBars = (size.width / step).toInt().coerceAtMost(bars.size)

        for (i in 0 until totalBars) {
            val barHeight = size.height * bars[i] / 100f
            val top = heightCenter - barHeight / 2
            // With 30 bars and progress 0.5, bars 0 to 14 get progressColor because (i + 1) / 30
            // stays at or below 0.5.
            val progressRatio = (i + 1).toFloat() / totalBars

            drawRoundRect(
                color = if (progressRatio <= progress) progressColor else barColor,
                topLeft = Offset(x, top),
                size = Size(barWidth, barHeight),
                cornerRadius = CornerRadius(cornerRadius, cornerRadius)
            )

            x += step
        }
    }
}
