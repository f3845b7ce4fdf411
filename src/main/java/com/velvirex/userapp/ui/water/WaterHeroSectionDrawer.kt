/*
 * Paints a header backdrop into a DrawScope: a gradient-filled shape with a curved bottom edge,
 * then three circles in BubbleWhite over it. The shape's coordinates are fractions of the canvas
 * width and height, so it stretches with the drawing area, while the circle radii stay fixed in
 * dp.
 */
package com.velvirex.userapp.ui.water

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.primaryOrangeDark

internal object WaterHeroSectionDrawer : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
            val w = canvas.size.width
            val h = canvas.size.height
            // Orange header shape with a wavy bottom edge
            val curve = Path().apply {
                moveTo(0f, 0f)
                lineTo(w, 0f)
                lineTo(w, h * 0.72f)
                cubicTo(w * 0.85f, h * 0.92f, w * 0.55f, h * 1.02f, w * 0.35f, h * 0.88f)
                cubicTo(w * 0.18f, h * 0.76f, w * 0.08f, h * 0.94f, 0f, h * 0.86f)
                close()
            }
            canvas.drawPath(
                curve,
                Brush.verticalGradient(listOf(primaryOrange, primaryOrange, primaryOrangeDark), 0f, h)
            )
            // Drawn after the path so the circles sit on top of it.
            canvas.drawCircle(BubbleWhite, radius = with(canvas) { 28.dp.toPx() }, center = Offset(w * 0.18f, h * 0.22f))
            canvas.drawCircle(BubbleWhite, radius = with(canvas) { 14.dp.toPx() }, center = Offset(w * 0.32f, h * 0.38f))
            canvas.drawCircle(BubbleWhite, radius = with(canvas) { 20.dp.toPx() }, center = Offset(w * 0.78f, h * 0.18f))
        }
}
