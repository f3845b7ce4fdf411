/*
 * Reads a social comment from JSON that may use any of several key spellings, and turns it into
 * the SocialComment the app shows. Every field is optional, so toUiModel fills gaps: ids are made
 * into strings by idString, the avatar path becomes a full media URL, and a missing time label or
 * like count is worked out from other fields.
 */
package com.velvirex.userapp.models

import com.velvirex.userapp.ui.chat.decodeSocialHtmlEntities
import com.velvirex.userapp.utils.ChatUtils
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * The ids are typed Any? so that both string and number ids decode; Gson reads an untyped JSON
 * number as Double, which idString then writes without ".0".
 */
data class SocialCommentDto(
    @SerializedName(value = "id", alternate = ["comment_id", "commentId"]) val id: Any? = null,
    @SerializedName(value = "postId", alternate = ["post_id"]) val postId: Any? = null,
    @SerializedName(value = "userId", alternate = ["user_id", "authorId", "author_id"]) val userId: Int? = null,
    @SerializedName(
        value = "authorName",
        alternate = ["author_name", "full_name", "userName", "name"],
    ) val authorName: String? = null,
    @SerializedName(
        value = "authorAvatarUrl",
        alternate = ["author_avatar", "profile_image", "userAvatar", "avatar"],
    ) val authorAvatarUrl: String? = null,
    @SerializedName(
        value = "authorVerified",
        alternate = ["author_verified", "verified", "isVerified", "is_verified"],
    ) val authorVerified: Boolean? = null,
    @SerializedName(value = "text", alternate = ["content", "body"]) val text: String? = null,
    @SerializedName(value = "parentId", alternate = ["parent_id"]) val parentId: Any? = null,
    @SerializedName(value = "createdAt", alternate = ["created_at"]) val createdAt: String? = null,
    @SerializedName(value = "timeLabel", alternate = ["time_label"]) val timeLabel: String? = null,
    @SerializedName("mentions") val mentions: List<SocialMentionDto>? = null,
    @SerializedName(value = "reactionCounts", alternate = ["reaction_counts"]) val reactionCounts: Map<String, Number>? = null,
    @SerializedName(value = "myReaction", alternate = ["my_reaction"]) val myReaction: String? = null,
    @SerializedName(value = "likeCount", alternate = ["like_count", "likes"]) val likeCount: Int? = null,
) {
    // fallbackPostId is used only when the comment carries no post id; a blank one is kept as is.
    fun toUiModel(fallbackPostId: String): SocialComment {
        val mediaPath = "uploads/profile/"
        // The result is a non-null String, and a blank result is stored as a null avatar.
        val fullAvatar = ChatUtils.getFullMediaUrl(authorAvatarUrl, mediaPath)
        // A missing or blank id gets a random UUID, so the same comment gets a new id on each
        // call. A null verified flag counts as false. Reaction counts are cut to Int, so 2.7
        // becomes 2. An explicit likeCount wins over the counts; without it, {"like":3,"love":2}
        // gives 5, and with neither the count is 0.
        return SocialComment(
            id = idString(id)?.takeIf { it.isNotBlank() } ?: UUID.randomUUID().toString(),
            postId = idString(postId) ?: fallbackPostId,
            authorUserId = userId,
            authorName = sanitizeSocialAuthorName(authorName),
            authorAvatarUrl = fullAvatar.takeIf { it.isNotBlank() },
            text = decodeSocialHtmlEntities(text.orEmpty()),
            timeLabel = timeLabel?.takeIf { it.isNotBlank() }
                ?: relativeTimeLabel(createdAt),
            parentId = idString(parentId),
            mentions = mentions.orEmpty().mapNotNull { it.toUiModel() },
            authorVerified = authorVerified == true,
            reactionCounts = reactionCounts?.mapValues { it.value.toInt() }.orEmpty(),
            myReaction = myReaction,
            likeCount = likeCount ?: reactionCounts?.values?.sumOf { it.toInt() } ?: 0,
        )
    }
}

// Whole-number ids that Gson read as Double are written without a decimal part.
internal fun idString(value: Any?): String? = when (value) {
    is Double -> if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
    else -> value?.toString()
}
