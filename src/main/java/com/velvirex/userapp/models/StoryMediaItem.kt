/*
 * Holds one story media entry, with a default for every field.
 */
package com.velvirex.userapp.models

data class StoryMediaItem(
    val id: Long = 0L,
    val imageUrl: String = "",
    val type: String = "image",
    val createdAt: String? = null,
    val expiresAt: String? = null
)
