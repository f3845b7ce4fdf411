package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.SoftPeach

/** Home page backdrop: white fading into soft peach, with the page content stacked on top. */
@Composable
fun DamenScreenBackground(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = modifier.background(
            Brush.verticalGradient(colors = listOf(Color.White, SoftPeach))
        ),
        content = content
    )
}
