package com.velvirex.userapp.models

data class PromotionalStory(
    val id: Long,
    val title: String,
    val imageUrl: String,
    val actionUrl: String,
    val serviceType: String,
    val userId: Int? = null,
    val userName: String? = null,
    val userAvatar: String? = null,
    val authorType: String? = null,      // "admin" for admin stories
    val createdAt: String? = null,
    val expiresAt: String? = null,
    val items: List<StoryMediaItem>? = null,
    val ctaLabel: String? = null,
    val ctaType: String? = null,
    val viewCount: Int = 0,
    val likeCount: Int = 0,
    val likedByMe: Boolean = false,
    val poll: SocialPollDto? = null
) {
    /** True when this story should show a CTA button. */
    fun hasCta(): Boolean =
        actionUrl.isNotBlank() ||
        (serviceType.isNotBlank() && serviceType != "general" && serviceType != "user_post" && isAdminStory())

    /** True when this is an admin/promo story. */
    fun isAdminStory(): Boolean =
        authorType == "admin" || (userId == null && serviceType != "user_post")

    /**
     * Resolved list of media items for the story viewer.
     * Falls back to a single-frame list from the `imageUrl` field.
     */
    fun resolvedItems(): List<StoryMediaItem> {
        // Items with a null or blank imageUrl are dropped; if none remain, the story's own
        // imageUrl becomes a single frame.
        val fromList = items?.filter { !it.imageUrl.isNullOrBlank() } ?: emptyList()
        if (fromList.isNotEmpty()) return fromList
        if (imageUrl.isNotBlank()) {
            return listOf(
                StoryMediaItem(
                    id = this.id,
                    imageUrl = imageUrl,
                    createdAt = createdAt,
                    expiresAt = expiresAt
                )
            )
        }
        // Empty when neither items nor imageUrl carry an image, so the viewer can get no frames.
        return emptyList()
    }

    /** @see resolvedItems */
    fun mediaItems(): List<StoryMediaItem> = resolvedItems()

    /** Thumbnail for the story ring row before viewing. */
    fun coverImageUrl(): String? =
        resolvedItems().firstOrNull()?.imageUrl?.takeIf { it.isNotBlank() }
            ?: imageUrl

    /** Single line under the story ring, truncated to [LABEL_MAX_CHARS]. */
    fun ringLabel(): String {
        // A story with no userId that is not a user_post also counts as admin, so its label never
        // falls back to the title.
        val raw = if (isAdminStory()) {
            userName?.takeIf { it.isNotBlank() } ?: "Nimbus Group"
        } else {
            when {
                !userName.isNullOrBlank() -> userName
                title.isNotBlank() -> title
                else -> "User"
            }
        }
        return truncateStoryCaption(raw)
    }

    companion object {
        const val LABEL_MAX_CHARS = 12
        fun truncateStoryCaption(raw: String?, maxLen: Int = LABEL_MAX_CHARS): String {
            val t = raw?.trim().orEmpty()
            if (t.isEmpty()) return "Nimbus"
            // The ellipsis counts toward maxLen: a 16-char name keeps 11 chars plus "…", 12 in
            // all. A maxLen below 1 makes take throw.
            return if (t.length <= maxLen) t else t.take(maxLen - 1) + "…"
        }
    }
}
