/*
 * Holds a sponsored ad as received, with every field nullable, and converts it into a SponsoredAd.
 * The conversion fills absent fields with defaults and passes the avatar, media, thumbnail and
 * source post fields through unchanged.
 */
package com.velvirex.userapp.models

data class SponsoredAdDto(
    val id: String? = null,
    val title: String? = null,
    val advertiserName: String? = null,
    val advertiserAvatar: String? = null,
    val creativeType: String? = null,
    val mediaUrl: String? = null,
    val thumbnailUrl: String? = null,
    val headline: String? = null,
    val body: String? = null,
    val ctaLabel: String? = null,
    val ctaType: String? = null,
    val ctaPayload: String? = null,
    val placements: List<String>? = null,
    val frequency: AdFrequencyDto? = null,
    val whyThisAd: String? = null,
    val sourcePostId: String? = null
) {
    /** Maps to the domain model; returns null when the id is missing or blank. */
    fun toModel(): SponsoredAd? {
        // A whitespace-only id counts as missing, so nothing else is mapped.
        val aid = id?.takeIf { it.isNotBlank() } ?: return null
        // Blank advertiserName falls back to title unchecked: title "Spring Sale" gives "Spring
        // Sale", but title "" gives "" rather than "Sponsored". An empty headline or body is kept
        // as is. Without frequency, pacing is feedEveryN 7, reelsEveryN 5, maxPerDay 8.
        return SponsoredAd(
            id = aid,
            title = title ?: "",
            advertiserName = advertiserName?.takeIf { it.isNotBlank() } ?: title ?: "Sponsored",
            advertiserAvatar = advertiserAvatar,
            creativeType = creativeType ?: "IMAGE",
            mediaUrl = mediaUrl,
            thumbnailUrl = thumbnailUrl,
            headline = headline ?: title ?: "",
            body = body ?: "",
            ctaLabel = ctaLabel ?: "Learn more",
            ctaType = ctaType ?: "WEB",
            ctaPayload = ctaPayload ?: "",
            placements = placements ?: emptyList(),
            feedEveryN = frequency?.feedEveryN ?: 7,
            reelsEveryN = frequency?.reelsEveryN ?: 5,
            maxPerDay = frequency?.maxPerDay ?: 8,
            whyThisAd = whyThisAd ?: "",
            sourcePostId = sourcePostId
        )
    }
}
