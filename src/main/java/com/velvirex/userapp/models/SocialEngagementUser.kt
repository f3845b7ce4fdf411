/*
 * Holds one user's reaction to or share of a social post, ready for display.
 */
package com.velvirex.userapp.models

data class SocialEngagementUser(
    val userId: Int,
    val authorName: String,
    val authorAvatarUrl: String? = null,
    val reaction: String? = null,
    val sharedAt: String? = null,
)
