/*
 * Draws the wheel's outer rim as a 12dp stroke at half the canvas's smaller side. It then places
 * twelve small dots, 30 degrees apart, around that rim. The dots alternate between primaryOrange
 * and a second color.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange
import kotlin.math.cos
import kotlin.math.sin

/** Draws the wheel rim and the alternating dots around it. */
internal object LotterySpinTickCircles : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        canvas.drawCircle(
            color = Color(0xFFF1F5F9),
            radius = canvas.size.minDimension / 2f,
            style = Stroke(width = with(canvas) { 12.dp.toPx() }),
        )

        for (i in 0 until 12) {
            // The 6dp inset is half the rim stroke, so the dot centers sit on the rim's inner
            // edge.
            val radius =
                canvas.size.minDimension / 2f - with(canvas) { 6.dp.toPx() }
            // Converts 30-degree steps to radians, so i = 3 gives 90 degrees, about 1.571.
            val angle = (i * 360f / 12f) * (Math.PI / 180.0).toFloat()
            // Angle 0 is to the right of center. Screen y grows downward, so the dots advance
            // clockwise.
            val x = canvas.center.x + radius * cos(angle.toDouble()).toFloat()
            val y = canvas.center.y + radius * sin(angle.toDouble()).toFloat()
            canvas.drawCircle(
                color = if (i % 2 == 0) primaryOrange else Color(0xFFFFD700),
                radius = with(canvas) { 4.dp.toPx() },
                center = Offset(x, y),
            )
        }
    }
}
