/*
 * Draws an animated, warm-toned orb on a Canvas that fills whatever the given modifier allows. One
 * infinite transition drives two values: a scale that eases between 0.95 and 1.05 over 3 seconds
 * and then reverses, and a phase that runs linearly from 0 to 2π every 2 seconds and restarts.
 * Each frame derives the orb radius from the smaller canvas side and the current scale. It then
 * paints four layers in a fixed order, later ones over earlier ones: outer halo, main body, the
 * wave from drawWave driven by the phase, and a top highlight.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.sin

@Composable
fun AiOrb(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "AiOrbTransition")

    // Animación de pulso (Palpitación)
    val scale by transition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = LinearOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "OrbPulse"
    )

    // Animación de ondas de energía (Sinusoidal)
    val animatedPhase by transition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(2000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "WaveOffset"
    )

    Canvas(modifier = modifier.fillMaxSize()) {
        val centerX = size.width / 2
        val centerY = size.height / 2
        // For example, a 400×300 canvas gives 300 × 0.35 = 105, or 110.25 at the peak scale of
        // 1.05; every other size below is a multiple of this value.
        val radius = size.minDimension * 0.35f * scale

        // Paleta de colores cálida
        val brightOrange = Color(0xFFFFF3E0)
        val deepOrange = Color(0xFFFFCC80)
        val darkOrange = Color(0xFFF48FB1)
        val glowColor = Color(0xFFFFB74D)

        // 1. HALO EXTERIOR (Glow ambiental)
        drawCircle(
            brush = Brush.radialGradient(
                0.0f to Color(0x3CFFCC80),
                1.0f to Color.Transparent,
                center = Offset(centerX, centerY),
                radius = radius * 1.8f,
            ),
            radius = radius * 1.8f,
            center = Offset(centerX, centerY)
        )

        // 2. CUERPO PRINCIPAL (Esfera 3D)
        drawCircle(
            brush = Brush.radialGradient(
                0.1f to brightOrange,
                0.6f to deepOrange,
                1.0f to darkOrange,
                center = Offset(centerX - radius * 0.3f, centerY - radius * 0.3f),
                radius = radius * 1.5f,
            ),
            radius = radius,
            center = Offset(centerX, centerY),
            alpha = 0.8f
        )

        // 3. ONDA INTERIOR (Simulando movimiento viscoso)
        drawWave(centerX, centerY, radius, glowColor, animatedPhase)

        // 4. ESPECULAR (Brillo central)
        drawCircle(
            brush = Brush.radialGradient(
                0.0f to Color.White.copy(alpha = 0.6f),
                1.0f to Color.Transparent,
                center = Offset(centerX, centerY - radius * 0.5f),
                radius = radius * 0.8f,
            ),
            radius = radius * 0.7f,
            center = Offset(centerX, centerY - radius * 0.2f)
        )
    }
}

/**
 * Strokes one full sine period horizontally across the lower part of the orb; shifting the phase
 * slides the curve sideways, and because sin(2π) equals sin(0) the restart at 2π shows no jump.
 */
private fun DrawScope.drawWave(
    centerX: Float,
    centerY: Float,
    radius: Float,
    color: Color,
    phase: Float
) {
    val path = Path()
    // This is half the span, so the wave covers 1.8 × radius, centred on centerX.
    val width = radius * 0.9f // Ancho de la onda
    val startX = centerX - width
    val endX = centerX + width
    // The wave sits 0.4 × radius below the centre, and its amplitude is 0.1 × radius.
    val yPos = centerY + (radius * 0.4f)

    path.moveTo(startX, yPos)

    // Adds one segment per pixel; toInt truncates, so the last point can fall up to one pixel
    // short of endX. With radius 105 the span is 189, which gives i from 0 to 189.
    for (i in 0..(endX - startX).toInt()) {
        val x = startX + i
        // Función sinusoidal para el efecto de agua
        val angle = (i.toFloat() / (endX - startX)) * 2 * Math.PI + phase
        val yOffset = sin(angle).toFloat() * (radius * 0.1f)
        path.lineTo(x, yPos + yOffset)
    }

    // The stroke width is a fixed 5 pixels, so it does not scale with the orb.
    drawPath(
        path = path,
        color = color.copy(alpha = 0.7f),
        style = Stroke(width = 5f, cap = StrokeCap.Round)
    )
}
