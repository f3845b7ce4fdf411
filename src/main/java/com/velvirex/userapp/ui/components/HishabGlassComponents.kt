/*
 * Wraps Material3 Surface into a bordered, flat container whose defaults come from
 * HishabGlassStyle. HishabGlassCard is a non-clickable shorthand that delegates to
 * HishabGlassSurface, which picks the clickable or plain Surface overload.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun HishabGlassSurface(
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(20.dp),
    borderWidth: Dp = 1.dp,
    fillColor: Color = HishabGlassStyle.fill,
    borderColor: Color = HishabGlassStyle.border,
    content: @Composable BoxScope.() -> Unit
) {
    // Material3 Surface only takes a non-null onClick in its clickable overload, so a null onClick
    // must go through the other overload.
    if (onClick != null) {
        Surface(
            onClick = onClick,
            modifier = modifier,
            shape = shape,
            color = fillColor,
            shadowElevation = 0.dp,
            border = BorderStroke(borderWidth, borderColor)
        ) {
            // Surface's content lambda has no BoxScope, so this Box supplies it for the caller's
            // content.
            Box(content = content)
        }
    } else {
        Surface(
            modifier = modifier,
            shape = shape,
            color = fillColor,
            shadowElevation = 0.dp,
            border = BorderStroke(borderWidth, borderColor)
        ) {
            Box(content = content)
        }
    }
}

/**
 * Always non-clickable; borderWidth is not exposed, so it stays at 1.dp.
 */
@Composable
fun HishabGlassCard(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(20.dp),
    fillColor: Color = HishabGlassStyle.fill,
    borderColor: Color = HishabGlassStyle.border,
    content: @Composable BoxScope.() -> Unit
) {
    HishabGlassSurface(
        onClick = null,
        modifier = modifier,
        shape = shape,
        fillColor = fillColor,
        borderColor = borderColor,
        content = content
    )
}
