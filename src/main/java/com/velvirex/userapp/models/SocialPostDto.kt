/*
 * Turns a post payload whose keys may arrive under several spellings into the SocialPost model the
 * UI shows. Gson fills the nullable fields, using the alternate names so one class can read
 * snake_case, camelCase and differently named keys. toUiModel then replaces each missing value
 * with a default, and it reconciles the like flag, the chosen reaction, the per-reaction counts
 * and the total so that they agree. The companion functions turn free-form privacy strings into
 * one of three canonical values, both for sending to the API and for display labels.
 */
package com.velvirex.userapp.models

import com.velvirex.userapp.ui.chat.decodeSocialHtmlEntities
import com.velvirex.userapp.utils.ChatUtils
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so a key that is absent from the payload leaves the
 * field null instead of failing the parse.
 */
data class SocialPostDto(
    @SerializedName(value = "id", alternate = ["post_id", "postId"])
    val id: Any? = null,
    @SerializedName(value = "userId", alternate = ["user_id", "authorId", "author_id"])
    val userId: Int? = null,
    @SerializedName(value = "authorName", alternate = ["author_name", "full_name", "userName", "name"])
    val authorName: String? = null,
    @SerializedName(value = "authorAvatarUrl", alternate = ["author_avatar", "profile_image", "userAvatar", "avatar"])
    val authorAvatarUrl: String? = null,
    @SerializedName(value = "authorVerified", alternate = ["author_verified", "verified", "isVerified", "is_verified"])
    val authorVerified: Boolean? = null,
    @SerializedName(value = "text", alternate = ["content", "body", "caption"])
    val text: String? = null,
    @SerializedName(value = "mediaUrl", alternate = ["media_url", "imageUrl", "image_url"])
    val mediaUrl: String? = null,
    @SerializedName(value = "mediaUrls", alternate = ["media_urls", "imageUrls", "image_urls"])
    val mediaUrls: List<String>? = null,
    @SerializedName(value = "isVideo", alternate = ["is_video"])
    val isVideo: Boolean? = null,
    @SerializedName(value = "type")
    val type: String? = null,
    @SerializedName(value = "likes", alternate = ["likeCount", "like_count"])
    val likes: Int? = null,
    @SerializedName(value = "comments", alternate = ["commentCount", "comment_count"])
    val comments: Int? = null,
    @SerializedName(value = "shares", alternate = ["shareCount", "share_count"])
    val shares: Int? = null,
    @SerializedName(value = "viewCount", alternate = ["view_count", "views", "playCount", "play_count"])
    val viewCount: Int? = null,
    @SerializedName(value = "likedByMe", alternate = ["liked_by_me", "isLiked", "is_liked"])
    val likedByMe: Boolean? = null,
    @SerializedName(value = "myReaction", alternate = ["my_reaction", "reaction"])
    val myReaction: String? = null,
    @SerializedName(value = "reactionCounts", alternate = ["reaction_counts", "reactions"])
    val reactionCounts: Map<String, Number>? = null,
    @SerializedName(value = "savedByMe", alternate = ["saved_by_me", "isSaved", "is_saved"])
    val savedByMe: Boolean? = null,
    @SerializedName(value = "privacy", alternate = ["visibility", "audience"])
    val privacy: String? = null,
    @SerializedName(value = "createdAt", alternate = ["created_at", "time"])
    val createdAt: String? = null,
    @SerializedName(value = "timeLabel", alternate = ["time_label"])
    val timeLabel: String? = null,
    @SerializedName(value = "soundtrack", alternate = ["sound", "audio"])
    val soundtrack: SoundtrackDto? = null,
    @SerializedName(value = "hashtags", alternate = ["tags"])
    val hashtags: List<String>? = null,
    @SerializedName("mentions")
    val mentions: List<SocialMentionDto>? = null,
    @SerializedName("poll")
    val poll: SocialPollDto? = null
) {
    fun toUiModel(): SocialPost {
        // The avatar path is resolved against the profile upload folder, and a blank result is
        // stored as null so the UI can tell that no avatar exists.
        val avatarUrl = ChatUtils.getFullMediaUrl(authorAvatarUrl, "uploads/profile/").takeIf { it.isNotBlank() }
        val mediaUrls = resolveMediaUrlList(mediaUrls, mediaUrl)
        // The first resolved URL becomes the single primary media URL, and it is null when the
        // list is empty.
        val primaryMediaUrl = mediaUrls.firstOrNull()
        // The post counts as a video if the flag is true or if the type is "reel" or "video" in
        // any letter case; a null type matches neither.
        val videoClip = isVideo == true || type.equals("reel", ignoreCase = true) || type.equals("video", ignoreCase = true)
        // Reaction keys pass through PostReactionType.fromApi, which drops unknown keys, and
        // negative counts are clamped to zero. Zero entries are removed. If two raw keys map to
        // the same type, toMap keeps the later one.
        val reactionCountsMap = reactionCounts
            ?.mapNotNull { (raw, count) ->
                PostReactionType.fromApi(raw)?.apiValue?.let { key -> key to count.toInt().coerceAtLeast(0) }
            }
            ?.filter { it.second > 0 }
            ?.toMap()
            .orEmpty()
        // An explicit reaction wins; otherwise a true likedByMe is treated as a STAR reaction.
        val resolvedReaction = PostReactionType.fromApi(myReaction)?.apiValue
            ?: if (likedByMe == true) PostReactionType.STAR.apiValue else null
        // The post is shown as liked whenever any reaction resolved, even if likedByMe was false
        // or absent.
        val resolvedLiked = likedByMe == true || resolvedReaction != null
        // A server total is used as given, even if it differs from the map. Without one, the map
        // is summed: counts of 2 and 3 give a total of 5.
        val totalReactions = likes
            ?: if (reactionCountsMap.isNotEmpty()) reactionCountsMap.values.sumOf { it } else 0
        // A numeric id goes through toLong, so a Gson double such as 42.0 becomes "42". A null or
        // blank id becomes "0". When timeLabel is blank, a label is built from createdAt.
        return SocialPost(
            id = ((id as? Number)?.toLong() ?: id)?.toString().orEmpty().ifBlank { "0" },
            authorUserId = userId,
            authorName = sanitizeSocialAuthorName(authorName),
            authorAvatarUrl = avatarUrl,
            timeLabel = timeLabel?.takeIf { it.isNotBlank() } ?: relativeTimeLabel(createdAt),
            text = decodeSocialHtmlEntities(text.orEmpty()),
            mediaUrl = primaryMediaUrl,
            mediaUrls = mediaUrls,
            isVideo = videoClip,
            likes = totalReactions,
            comments = comments ?: 0,
            shares = shares ?: 0,
            viewCount = (viewCount ?: 0).coerceAtLeast(0),
            likedByMe = resolvedLiked,
            myReaction = resolvedReaction,
            reactionCounts = when {
                reactionCountsMap.isNotEmpty() -> reactionCountsMap
                // When only a total is known, all of it is given to STAR: likes = 4 with no map
                // gives {STAR: 4}.
                totalReactions > 0 -> mapOf(PostReactionType.STAR.apiValue to totalReactions)
                else -> emptyMap()
            },
            savedByMe = savedByMe ?: false,
            privacy = normalizePrivacy(privacy),
            soundtrack = soundtrack?.toUiModel(),
            hashtags = hashtags.orEmpty(),
            mentions = mentions.orEmpty().mapNotNull { it.toUiModel() },
            poll = poll?.toUiModel(),
            authorVerified = authorVerified == true
        )
    }

    companion object {
        /**
         * The input is trimmed and lowercased, and runs of spaces or hyphens become an underscore.
         * For example, "Only Me" becomes "only_me", which maps to "private". Null or unrecognised
         * input maps to "public".
         */
        fun normalizePrivacy(raw: String?): String =
            when (raw?.trim()?.lowercase()?.replace(Regex("[\\s-]+"), "_")) {
                "only_me", "onlyme", "private" -> "private"
                "friend", "friends", "friends_only" -> "friends"
                else -> "public"
            }

        /**
         * The API value is the normalized form, so the label "Only me" is sent as "private".
         */
        fun privacyApiValue(label: String): String = normalizePrivacy(label)

        /**
         * This maps the canonical value to its display label, and anything unrecognised shows as
         * "Public".
         */
        fun privacyUiLabel(api: String?): String = when (normalizePrivacy(api)) {
            "friends" -> "Friends"
            "private" -> "Only me"
            else -> "Public"
        }
    }
}
