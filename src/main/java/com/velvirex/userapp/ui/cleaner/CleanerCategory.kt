package com.velvirex.userapp.ui.cleaner

// ─── Data models ───────────────────────────────────────────────────────────

data class CleanerCategory(
    val id: String,
    val title: String,
    val iconRes: Int,
)
