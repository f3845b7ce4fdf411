package com.velvirex.userapp.models

/** Engagement counts for a story. */
data class StorySocialCounts(
    val viewCount: Int = 0,
    val likeCount: Int = 0,
    val likedByMe: Boolean = false
)
