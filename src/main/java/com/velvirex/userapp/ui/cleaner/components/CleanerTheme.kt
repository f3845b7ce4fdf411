/*
 * Colour palette and brushes for the cleaner screens, with the main accents mapped onto the app
 * theme's orange and peach tones.
 */
package com.velvirex.userapp.ui.cleaner.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.PrimaryOrangeDark
import com.velvirex.userapp.ui.theme.SoftPeach

/** Marketplace accent colors. */
val CleanerGold = PrimaryOrange              // primary accent
val CleanerTealDark = PrimaryOrangeDark      // secondary emphasis
val CleanerMint = SoftPeach                  // tint surfaces
val CleanerGoldSand = Color(0xFFFFE4D6)
val CleanerPageBg = Color(0xFFFFFFFF)
val CleanerTextPrimary = Color(0xFF1F2937)
val CleanerTextSecondary = Color(0xFF6B7280)

/**
 * Both stops are the same white, so this brush paints a flat page background.
 */
val CleanerGradient =
  Brush.verticalGradient(colors = listOf(CleanerPageBg, CleanerPageBg))

/**
 * Fades from white to peach at 35% alpha in the middle, then back to white.
 */
val CleanerAccentGradient =
  Brush.verticalGradient(
    colors = listOf(CleanerPageBg, SoftPeach.copy(alpha = 0.35f), CleanerPageBg),
  )

val GlassSurface = Color(0xFFFFF8F5)
val GlassBorder = Color(0xFFE5E7EB)

// Per-category soft pastels
val CategoryPastels = mapOf(
    "cleaning"    to Color(0xFFFFF3EB),
    "appliances"  to Color(0xFFFFE8DE),
    "plumbers"    to Color(0xFFFFF0E8),
    "ac_service"  to Color(0xFFFFF6F0),
    "electrician" to Color(0xFFFFEDE4),
)

/**
 * Any id not in CategoryPastels, including a different casing of a listed key, falls back to
 * SoftPeach.
 */
fun categoryPastel(categoryId: String): Color = CategoryPastels[categoryId] ?: SoftPeach

// Lower-case names under which the cleaner screens import the same colours.
@get:JvmName("cleanerTealDarkLower") val cleanerTealDark = CleanerTealDark
@get:JvmName("cleanerPageBgLower") val cleanerPageBg = CleanerPageBg
@get:JvmName("cleanerTextPrimaryLower") val cleanerTextPrimary = CleanerTextPrimary
@get:JvmName("cleanerTextSecondaryLower") val cleanerTextSecondary = CleanerTextSecondary
/**
 * Needs no JvmName, since no CleanerTextMuted property exists whose getter could clash with this
 * one.
 */
val cleanerTextMuted = CleanerTextSecondary
@get:JvmName("glassSurfaceLower") val glassSurface = GlassSurface
@get:JvmName("glassBorderLower") val glassBorder = GlassBorder
