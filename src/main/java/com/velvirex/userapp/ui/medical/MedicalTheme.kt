package com.velvirex.userapp.ui.medical

import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.OffWhite
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.PrimaryOrangeDark
import com.velvirex.userapp.ui.theme.SoftPeach

/** Colors used by Medical module (mapped from unified app palette). */
object MedicalTheme {
    /**
     * These three follow the shared app palette, so palette changes reach this module; the rest
     * are fixed values.
     */
    val Blue: Color = PrimaryOrange
    val BlueDark: Color = PrimaryOrangeDark
    val BlueLight: Color = SoftPeach
    val TextPrimary: Color = Color(0xFF1F2937)
    val TextSecondary: Color = Color(0xFF6B7280)
    val OnlineGreen: Color = Color(0xFF22C55E)
    val Background: Color = OffWhite
    val CardBg: Color = Color(0xFFFFFFFF)
}
