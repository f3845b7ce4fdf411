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
val BrandPageBg = Color.White
val BrandInk = Color(0xFF111827)
val BrandMuted = Color(0xFF6B7280)
val BrandGlass = Color(0xFFFFF8F5)
val BrandBorder = Color(0xFFE5E7EB)

/** Soft peach accent */
val BrandPeach = SoftPeach

/** Orange accent */
val BrandPrimary = PrimaryOrange
val BrandPrimaryDark = PrimaryOrangeDark

val BrandWash = Color(0xFFFFF5F0)

/**
 * Matching ignores case, so "Delivered" and "delivered" share green. Empty or unknown statuses,
 * including "paid " with a trailing space, fall back to BrandMuted.
 */
fun brandStatusColor(status: String): Color = when (status.lowercase()) {
    "paid" -> Color(0xFF2563EB)
    "in_progress" -> BrandPrimary
    "delivered" -> Color(0xFF059669)
    else -> BrandMuted
}
