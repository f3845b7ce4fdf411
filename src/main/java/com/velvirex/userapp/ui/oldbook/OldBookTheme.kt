/*
 * Colors for the notes screens: fixed hex colors, aliases of the app theme's orange and peach, and
 * six pastels picked by index.
 */
package com.velvirex.userapp.ui.oldbook

import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.PrimaryOrangeDark
import com.velvirex.userapp.ui.theme.SoftPeach

val notesPageBg = Color.White
val notesInk = Color(0xFF111827)
val notesMuted = Color(0xFF6B7280)
val notesCatalogBand = Color(0xFFFFF5F0)
val notesGlass = Color(0xFFFFF8F5)
val notesBorder = Color(0xFFE5E7EB)
val notesGoldSand = Color(0xFFFFE4D6)
val notesPrimary = PrimaryOrange
val notesPrimaryDark = PrimaryOrangeDark
val notesPeach = SoftPeach
val notesSage = Color(0xFF6B8F71)
val notesPastels = listOf(
    Color(0xFFFFF3EB), Color(0xFFFFE8DE), Color(0xFFFFF0E8),
    Color(0xFFFFF6F0), Color(0xFFFFEDE4), Color(0xFFFFE4D6),
)

/**
 * mod keeps the result non-negative, so any index wraps around the six pastels: 7 gives pastel 1
 * and -1 gives pastel 5.
 */
fun notesPastel(index: Int): Color = notesPastels[index.mod(notesPastels.size)]
