package com.velvirex.userapp.models

/**
 * Only id and name are required. Every flag defaults to false except hasUnseen.
 */
data class SocialStoryUi(
    val id: String,
    val name: String,
    val avatarUrl: String? = null,
    val isMe: Boolean = false,
    val isLive: Boolean = false,
    val isOnline: Boolean = false,
    // Whether this row has story content the current user hasn't seen yet.
    // Defaults to `true`.
    val hasUnseen: Boolean = true,
    val imageUrl: String? = null,
    val isVerified: Boolean = false,
    val isSponsored: Boolean = false,
)
