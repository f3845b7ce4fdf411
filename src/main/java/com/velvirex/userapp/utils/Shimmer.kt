/*
 * Draws an animated diagonal gradient behind an element as a loading placeholder. composed gives
 * each element its own size state and infinite transition. onGloballyPositioned stores the
 * measured size, which sets both the animation range and the gradient end points.
 */
package com.velvirex.userapp.utils

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize

/**
 * Light shimmer-style loading placeholder: a gradient sweeping across the element's width.
 */
fun Modifier.shimmer(): Modifier = composed {
    val shimmerColors = listOf(
        Color(0xFFEBEBF4),
        Color(0xFFF4F4F4),
        Color(0xFFEBEBF4)
    )
    // The size starts at zero, so the sweep range is 0 to 0 until the first layout. Reading
    // size.value below recomposes once the real size is known.
    val size = remember { mutableStateOf(IntSize.Zero) }
    val transition = rememberInfiniteTransition(label = "shimmer")
    // Each 1200 ms cycle restarts. For a 300 px wide element, the gradient start moves from -600
    // to 600, and the band spans one width (300 px) from that point.
    val startOffsetX by transition.animateFloat(
        initialValue = -2 * size.value.width.toFloat(),
        targetValue = 2 * size.value.width.toFloat(),
        animationSpec = infiniteRepeatable(animation = tween(1200)),
        label = "shimmerOffset"
    )
    this
        .background(
            brush = Brush.linearGradient(
                colors = shimmerColors,
                start = Offset(startOffsetX, 0f),
                end = Offset(startOffsetX + size.value.width.toFloat(), size.value.height.toFloat())
            )
        )
        .onGloballyPositioned { size.value = it.size }
}

/** Same as [shimmer]. */
fun Modifier.shimmerLoadingAnimation(): Modifier = shimmer()
