/*
 * Supplies colors for translucent card surfaces. Every getter is composable, so it must be read
 * during composition, where the current theme and system dark mode are resolved. The fill,
 * strongFill and border values switch between dark and light variants.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.ui.theme.softPeach
import com.velvirex.userapp.ui.theme.textPrimary
import com.velvirex.userapp.ui.theme.textSecondary

/**
 * App-wide palette references.
 */
object HishabGlassStyle {
    val accent: Color
        @Composable get() = primaryOrange

    val accentSoft: Color
        @Composable get() = softPeach

    /** Resting card surface. */
    val fill: Color
        @Composable get() = if (isSystemInDarkTheme()) Color(0xFF1E1E1E).copy(alpha = 0.88f)
        else Color.White.copy(alpha = 0.65f)

    /** Slightly stronger surface. */
    val strongFill: Color
        /**
         * Opacity is higher than in fill in both themes (0.92 against 0.88 dark, 0.85 against 0.65
         * light).
         */
        @Composable get() = if (isSystemInDarkTheme()) Color(0xFF252525).copy(alpha = 0.92f)
        else Color.White.copy(alpha = 0.85f)

    /** Hairline border color, adjusted per theme. */
    val border: Color
        @Composable get() = if (isSystemInDarkTheme()) Color.White.copy(alpha = 0.14f)
        else Color(0xFFE2E8F0).copy(alpha = 0.8f)

    // Plain aliases of the theme's text colors.
    val labelTint: Color @Composable get() = textPrimary
    val subtleLabelTint: Color @Composable get() = textSecondary

    /**
     * These two tints stay the same whatever the theme.
     */
    val dangerTint: Color @Composable get() = Color(0xFFEF4444)
    val successTint: Color @Composable get() = Color(0xFF22C55E)
}
