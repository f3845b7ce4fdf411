/*
 * Draws a gold card chip with plain Canvas calls, with every dimension taken as a fraction of the
 * canvas size. The gradient fill comes first, then a same-shape outline, two contact rows, a short
 * divider and a centre pad, all in one dark stroke colour. Later shapes paint over earlier ones.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * The gold contact chip drawn on the virtual card. The size comes from [modifier]; the contact
 * lines scale with it.
 */
@Composable
fun CardChip(modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        val w = size.width
        // The chip body is 78% of the canvas height and centred vertically; for a 40-pixel-tall
        // canvas, h is 31.2 and top is 4.4.
        val h = size.height * 0.78f
        val top = (size.height - h) / 2f
        // Both corner radii come from the width, so the corners stay circular whatever the aspect
        // ratio.
        val radius = CornerRadius(w * 0.16f, w * 0.16f)
        drawRoundRect(
            brush = Brush.linearGradient(listOf(Color(0xFFF5D67B), Color(0xFFD4A937), Color(0xFFB8860B))),
            topLeft = Offset(0f, top),
            size = Size(w, h),
            cornerRadius = radius
        )
        val line = Color(0xFF8A6A1E)
        // The stroke is 4% of the width, so it is shared by the outline, the contact lines and the
        // pad, and all of them thicken together as the chip grows.
        val stroke = w * 0.04f
        drawRoundRect(
            color = line,
            topLeft = Offset(0f, top),
            size = Size(w, h),
            cornerRadius = radius,
            style = Stroke(width = stroke)
        )
        // Two horizontal contact rows and a centre pad split by a vertical line.
        drawLine(line, Offset(0f, top + h / 3f), Offset(w, top + h / 3f), stroke)
        drawLine(line, Offset(0f, top + 2f * h / 3f), Offset(w, top + 2f * h / 3f), stroke)
        // The vertical divider runs only between the two row lines, splitting the middle third of
        // the body.
        drawLine(line, Offset(w / 2f, top + h / 3f), Offset(w / 2f, top + 2f * h / 3f), stroke)
        // The pad spans 32% to 68% of the width and 22% to 78% of the body height, so it crosses
        // both contact rows and the divider.
        drawRoundRect(
            color = line,
            topLeft = Offset(w * 0.32f, top + h * 0.22f),
            size = Size(w * 0.36f, h * 0.56f),
            cornerRadius = CornerRadius(w * 0.06f, w * 0.06f),
            style = Stroke(width = stroke)
        )
    }
}
