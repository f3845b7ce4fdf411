/*
 * Gives cleaner screens two Compose containers: a full-screen box filled with the page background,
 * and a rounded card with an orange-tinted shadow, surface fill and thin border. Both pin children
 * to the top start and pass BoxScope to content, so children can use box alignment.
 */
package com.velvirex.userapp.ui.cleaner.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.velvirex.userapp.ui.theme.primaryOrange

@Composable
fun CleanerGradientBackground(content: @Composable BoxScope.() -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(cleanerPageBg),
        contentAlignment = Alignment.TopStart,
    ) { content() }
}

/**
 * The one cornerRadius shapes the shadow, clip and border alike, so their edges line up.
 */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 24.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    // The caller's modifier comes first, so its size and padding sit outside the shadow. Shadow
    // precedes clip so it is not cut off, and the border draws last, above the fill.
    Box(
        modifier = modifier
            .shadow(
                elevation = 4.dp,
                shape = RoundedCornerShape(cornerRadius),
                ambientColor = primaryOrange.copy(alpha = 0.06f),
                spotColor = primaryOrange.copy(alpha = 0.08f),
            )
            .clip(RoundedCornerShape(cornerRadius))
            .background(glassSurface)
            .border(1.dp, glassBorder, RoundedCornerShape(cornerRadius)),
        contentAlignment = Alignment.TopStart,
    ) { content() }
}
