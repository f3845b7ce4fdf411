/*
 * Reads one user who reacted to or shared a social post from JSON with several key spellings, and
 * builds the SocialEngagementUser the app shows. The avatar path becomes a full media URL.
 */
package com.velvirex.userapp.models

import com.velvirex.userapp.utils.ChatUtils
import com.google.gson.annotations.SerializedName

data class SocialEngagementUserDto(
    @SerializedName(value = "userId", alternate = ["user_id"]) val userId: Int? = null,
    @SerializedName(value = "authorName", alternate = ["author_name", "full_name", "name"]) val authorName: String? = null,
    @SerializedName(value = "authorAvatarUrl", alternate = ["author_avatar", "profile_image"]) val authorAvatarUrl: String? = null,
    @SerializedName("reaction") val reaction: String? = null,
    @SerializedName(value = "sharedAt", alternate = ["shared_at"]) val sharedAt: String? = null,
) {
    fun toUiModel(): SocialEngagementUser {
        val fullAvatar = ChatUtils.getFullMediaUrl(authorAvatarUrl, "uploads/profile/")
        // A missing user id becomes 0 because the display model needs an Int. A blank avatar URL
        // is stored as null, and the reaction and share time pass through unchanged.
        return SocialEngagementUser(
            userId = userId ?: 0,
            authorName = sanitizeSocialAuthorName(authorName),
            authorAvatarUrl = fullAvatar.takeIf { it.isNotBlank() },
            reaction = reaction,
            sharedAt = sharedAt,
        )
    }
}
