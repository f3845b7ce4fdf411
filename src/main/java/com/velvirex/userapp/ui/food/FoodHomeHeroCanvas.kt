/*
 * Draws the food home hero backdrop: a shape filled with a vertical orange gradient whose bottom
 * edge curves, then two faint white circles on top. Every position is a fraction of the draw size,
 * so the art scales to any bounds.
 */
package com.velvirex.userapp.ui.food

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.PrimaryOrangeDark

internal object FoodHomeHeroCanvas : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        val width = scope.size.width
        val height = scope.size.height
        val path = Path().apply {
            moveTo(0f, 0f)
            lineTo(width, 0f)
            // The right edge ends at 78% of the height and the curve ends at 82% on the left, so
            // on a 400px-tall area these are 312px and 328px.
            lineTo(width, height * 0.78f)
            cubicTo(
                width * 0.7f,
                height * 0.95f,
                width * 0.3f,
                height * 0.92f,
                0f,
                height * 0.82f,
            )
            close()
        }
        scope.drawPath(
            path = path,
            brush = Brush.verticalGradient(
                colors = listOf(PrimaryOrange, PrimaryOrangeDark),
                startY = 0f,
                endY = height,
            ),
            style = Fill,
        )
        // soft highlight blob
        scope.drawCircle(
            color = Color.White.copy(alpha = 0.15f),
            radius = with(scope) { 24.dp.toPx() },
            center = Offset(width * 0.85f, height * 0.25f),
        )
        // Circle radii are in dp converted by the scope's density, so they stay the same size as
        // the area grows.
        scope.drawCircle(
            color = Color.White.copy(alpha = 0.12f),
            radius = with(scope) { 16.dp.toPx() },
            center = Offset(width * 0.15f, height * 0.35f),
        )
    }
}
