/*
 * Picks a Material 3 colour scheme and wraps the content in MaterialTheme with the app's
 * Typography.
 */
package com.velvirex.userapp.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Only primary, secondary and tertiary are set here; every other role keeps the Material dark
 * default.
 */
private val DarkColorScheme = darkColorScheme(
    primary = PrimaryOrange,
    secondary = TextSecondary,
    tertiary = VerifiedGreen
)

/**
 * Also sets the on-colours, background and surface, so text uses TextPrimary on the off-white
 * backgrounds.
 */
private val LightColorScheme = lightColorScheme(
    primary = PrimaryOrange,
    onPrimary = Color.White,
    secondary = TextSecondary,
    onSecondary = Color.White,
    tertiary = VerifiedGreen,
    onTertiary = Color.White,

    background = OffWhite,
    onBackground = TextPrimary,

    surface = WhiteSmoke,
    onSurface = TextPrimary,
)

@Composable
fun VELVIREXTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),

    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Branch order matters because dynamic colour wins when allowed; for example,
    // dynamicColor=false with a dark system theme gives DarkColorScheme.
    val colorScheme = when {
        // Wallpaper-based schemes need Android 12 (API 31) or newer, so older devices fall through
        // to the fixed schemes.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }

        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
