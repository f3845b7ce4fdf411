package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class TrendingHashtagDto(
    @SerializedName(value = "tag", alternate = ["hashtag", "name"]) val tag: String? = null,
    @SerializedName(value = "count", alternate = ["postCount", "post_count", "posts"]) val count: Int? = null,
) {
    /**
     * Returns null for a missing or blank tag. One leading '#' is removed, so "#Dhaka" gives "Dhaka".
     */
    fun toUiModel(): TrendingHashtag? {
        val clean = tag?.trim()?.removePrefix("#")?.trim()
        if (clean.isNullOrBlank()) return null
        return TrendingHashtag(tag = clean, count = count ?: 0)
    }
}
