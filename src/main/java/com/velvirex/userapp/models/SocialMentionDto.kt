/*
 * Reads a mention from JSON under several key spellings and converts it into a SocialMention,
 * dropping incomplete entries.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class SocialMentionDto(
    @SerializedName(value = "userId", alternate = ["user_id", "id"])
    val userId: Int? = null,
    @SerializedName(value = "displayName", alternate = ["display_name", "full_name", "name", "userName"])
    val displayName: String? = null
) {
    /**
     * Returns null rather than throwing, so callers can filter bad mentions out with mapNotNull.
     */
    fun toUiModel(): SocialMention? {
        val resolvedId = userId ?: return null
        // A name that is empty or only whitespace counts as missing.
        val resolvedName = displayName?.takeIf { it.isNotBlank() } ?: return null
        return SocialMention(
            userId = resolvedId,
            displayName = resolvedName
        )
    }
}
