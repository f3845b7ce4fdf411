/*
 * Mention ready for display, produced by SocialMentionDto.toUiModel.
 */
package com.velvirex.userapp.models

data class SocialMention(
    val userId: Int,
    val displayName: String
)
