package com.velvirex.userapp.ui.branding

import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.PrimaryOrangeDark
import com.velvirex.userapp.ui.theme.SoftPeach

/**
 * Order-system palette:
 * - Background: pure white
 * - Soft peach and orange accents from the app theme
 * - Status chips use their own colors, falling back to muted gray.
 */
val brandPageBg = Color.White
val brandInk = Color(0xFF111827)
val brandMuted = Color(0xFF6B7280)
val brandGlass = Color(0xFFFFF8F5)
val brandBorder = Color(0xFFE5E7EB)

/** Soft peach accent */
val brandPeach = SoftPeach

/** Orange accent */
val brandPrimary = PrimaryOrange
val brandPrimaryDark = PrimaryOrangeDark

val brandWash = Color(0xFFFFF5F0)

/**
 * Matching ignores case, so "Delivered" and "delivered" share green. Empty or unknown statuses,
 * including "paid " with a trailing space, fall back to brandMuted.
 */
fun brandStatusColor(status: String): Color = when (status.lowercase()) {
    "paid" -> Color(0xFF2563EB)
    "in_progress" -> brandPrimary
    "delivered" -> Color(0xFF059669)
    else -> brandMuted
}
