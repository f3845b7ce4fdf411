/*
 * Holds one comment on a social post for display, where a non-null parentId marks it as a reply
 * and timeLabel defaults to "Just now".
 */
package com.velvirex.userapp.models

data class SocialComment(
    val id: String,
    val postId: String,
    val authorUserId: Int? = null,
    val authorName: String,
    val authorAvatarUrl: String? = null,
    val text: String,
    val timeLabel: String = "Just now",
    val parentId: String? = null,
    val mentions: List<SocialMention> = emptyList(),
    val authorVerified: Boolean = false,
    val reactionCounts: Map<String, Int> = emptyMap(),
    val myReaction: String? = null,
    val likeCount: Int = 0
)
