/*
 * Holds one sponsored ad's creative, call-to-action and placement settings, and derives what to
 * display from them. Both media fields pass through ChatUtilsMedia.resolve before use, and the
 * thumbnail getter falls back to the main media.
 */
package com.velvirex.userapp.models

/**
 * Sponsored ad model.
 *
 * Media URLs are resolved through the shared [ChatUtilsMedia] resolver.
 */
data class SponsoredAd(
    val id: String,
    val title: String = "",
    val advertiserName: String = "Sponsored",
    val advertiserAvatar: String? = null,
    val creativeType: String = "IMAGE",
    val mediaUrl: String? = null,
    val thumbnailUrl: String? = null,
    val headline: String = "",
    val body: String = "",
    val ctaLabel: String = "Learn more",
    val ctaType: String = "WEB",
    val ctaPayload: String = "",
    val placements: List<String> = emptyList(),
    val feedEveryN: Int = 7,
    val reelsEveryN: Int = 5,
    val maxPerDay: Int = 8,
    val whyThisAd: String = "",
    val sourcePostId: String? = null
) {
    /**
     * The comparison ignores case, so "video" or "Video" counts, while the default "IMAGE" or any
     * other value does not.
     */
    val isVideo: Boolean get() = creativeType.equals("VIDEO", ignoreCase = true)

    fun resolvedMediaUrl(): String = ChatUtilsMedia.resolve(mediaUrl)
    fun resolvedThumbUrl(): String {
        val t = ChatUtilsMedia.resolve(thumbnailUrl)
        // A blank resolved thumbnail returns the resolved media URL instead, so the result is
        // blank only when both resolve blank.
        return t.ifBlank { resolvedMediaUrl() }
    }

    /** True when the creative carries usable media or copy (guards against fully-empty ads). */
    fun hasValidCreative(): Boolean =
        resolvedMediaUrl().isNotBlank() || ChatUtilsMedia.resolve(thumbnailUrl).isNotBlank() ||
                headline.isNotBlank() || title.isNotBlank() || body.isNotBlank()
}
