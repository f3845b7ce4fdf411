/*
 * Scales dp and sp sizes by one factor taken from the screen width against a design width.
 * rememberUiScale works out that factor and caches it per width, and the UiScale methods multiply
 * raw values by it.
 */
package com.velvirex.userapp.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

data class UiScale(val factor: Float) {
    fun dp(value: Int): Dp = dp(value.toFloat())
    fun sp(value: Float): TextUnit = (value * factor).sp
    fun sp(value: Int): TextUnit = sp(value.toFloat())
    fun dp(value: Float): Dp = (value * factor).dp
}

@Composable
fun rememberUiScale(designWidthDp: Float = 390f): UiScale {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
    return remember(screenWidthDp, designWidthDp) {
        val raw = screenWidthDp / designWidthDp
        // The factor is clamped, then rounded to two decimals; for example, a 360dp screen gives
        // 360/390 = 0.923, stored as 0.92, while a 600dp screen is capped at 1.08.
        val factor = raw.coerceIn(0.85f, 1.08f)
        UiScale(factor = (factor * 100f).roundToInt() / 100f)
    }
}
