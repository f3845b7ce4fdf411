/*
 * Gson fills this class from server JSON under any of several key spellings, and toUiModel turns
 * it into the StoryHighlight the UI uses, or null when no usable id exists.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/** Server payload for a story highlight; accepts several alternate field names. */
data class StoryHighlightDto(
    @SerializedName(value = "id", alternate = ["highlightId", "highlight_id"])
    val id: Any? = null,
    @SerializedName(value = "title", alternate = ["name"])
    val title: String? = null,
    @SerializedName(value = "coverUrl", alternate = ["cover_url", "cover", "thumbnail"])
    val coverUrl: String? = null,
    @SerializedName(value = "mediaUrls", alternate = ["media_urls", "items", "stories"])
    val mediaUrls: List<String>? = null,
    @SerializedName(value = "userId", alternate = ["user_id", "ownerId", "owner_id"])
    val userId: Int? = null
) {
    fun toUiModel(): StoryHighlight? {
        // The id may be any JSON value, so toString is used; a null or blank id rejects the whole
        // highlight.
        val id = id?.toString()?.takeIf { it.isNotBlank() }
            ?: return null
        val title = title?.takeIf { it.isNotBlank() } ?: "Highlight"
        val urls = mediaUrls.orEmpty().filter { it.isNotBlank() }
        // Without its own cover, the first non-blank media URL is used, e.g. items ["", "a.jpg"]
        // give the cover "a.jpg".
        val cover = coverUrl?.takeIf { it.isNotBlank() } ?: urls.firstOrNull()
        return StoryHighlight(
            id = id,
            title = title,
            coverUrl = cover?.let { ChatUtilsSafe.full(it) },
            mediaUrls = urls.map { ChatUtilsSafe.full(it) },
            ownerUserId = userId
        )
    }
}
