/*
 * Fills the wheel with equal pie slices, one per reward, each swept from the center. The colors
 * repeat when there are more rewards than colors.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** Draws one pie segment per reward, cycling through the given colors. */
internal class LotterySpinSegments(
    private val rewards: List<String>,
    private val colors: List<Color>,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        // With four rewards, slices are 90 degrees, starting at 0, 90, 180 and 270.
        val sweepAngle = 360f / rewards.size
        for (i in rewards.indices) {
            canvas.drawArc(
                color = colors[i % colors.size],
                startAngle = i * sweepAngle,
                sweepAngle = sweepAngle,
                useCenter = true,
            )
        }
    }
}
