/*
 * Gives the booking screens named colors in one place. Blue, BlueDark and BlueLight point to the
 * app's orange and peach theme colors. The rest are fixed Color literals.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.PrimaryOrangeDark
import com.velvirex.userapp.ui.theme.SoftPeach

object BookingTheme {
    /**
     * Because of this alias, the pay button on the review screen is drawn in PrimaryOrange.
     */
    val Blue = PrimaryOrange
    val BlueDark = PrimaryOrangeDark
    val BlueLight = SoftPeach
    val Yellow = Color(0xFFFEBB02)
    val TextPrimary = Color(0xFF1A1A1A)
    val TextSecondary = Color(0xFF6B6B6B)
    val Background = Color(0xFFF9FAFB)
    val CardBg = Color(0xFFFFFFFF)
    val Success = Color(0xFF008009)
}
