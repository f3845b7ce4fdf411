/*
 * Holds the colors shared by the medical screens; the blue fields take their values from the
 * app-wide palette, while the others are fixed literals.
 */
package com.velvirex.userapp.ui.medical

import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.OffWhite
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.PrimaryOrangeDark
import com.velvirex.userapp.ui.theme.SoftPeach

/** Colors used by Medical module (mapped from unified app palette). */
object MedicalTheme {
    /**
     * The delivery fee label uses this color for its text.
     */
    val blue: Color = PrimaryOrange
    val blueDark: Color = PrimaryOrangeDark
    val blueLight: Color = SoftPeach
    val textPrimary: Color = Color(0xFF1F2937)
    val textSecondary: Color = Color(0xFF6B7280)
    val onlineGreen: Color = Color(0xFF22C55E)
    val background: Color = OffWhite
    val cardBg: Color = Color(0xFFFFFFFF)
}
