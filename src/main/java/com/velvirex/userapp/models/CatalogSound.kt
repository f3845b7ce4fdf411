package com.velvirex.userapp.models

/**
 * Catalog audio entry.
 */
data class CatalogSound(
    val id: String,
    val title: String,
    val artist: String = "",
    val previewUrl: String = "",
    val durationSec: Int = 0,
)
