package com.velvirex.userapp.ui.oldbook

import androidx.compose.ui.graphics.Color
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.PrimaryOrangeDark
import com.velvirex.userapp.ui.theme.SoftPeach

val NotesPageBg = Color.White
val NotesInk = Color(0xFF111827)
val NotesMuted = Color(0xFF6B7280)
val NotesCatalogBand = Color(0xFFFFF5F0)
val NotesGlass = Color(0xFFFFF8F5)
val NotesBorder = Color(0xFFE5E7EB)
val NotesGoldSand = Color(0xFFFFE4D6)
val NotesPrimary = PrimaryOrange
val NotesPrimaryDark = PrimaryOrangeDark
val NotesPeach = SoftPeach
val NotesPastels = listOf(
    Color(0xFFFFF3EB), Color(0xFFFFE8DE), Color(0xFFFFF0E8),
    Color(0xFFFFF6F0), Color(0xFFFFEDE4), Color(0xFFFFE4D6),
)

/**
 * mod, unlike %, never goes negative: with six colours, -1 gives 5 and 7 gives 1, so any Int picks
 * a valid pastel.
 */
fun notesPastel(index: Int): Color = NotesPastels[index.mod(NotesPastels.size)]
