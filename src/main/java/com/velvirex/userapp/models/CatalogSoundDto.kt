/*
 * Maps sound JSON from backends with differing field names onto the non-null CatalogSound used by
 * the UI, through Gson's alternate names, and drops any entry without a usable id.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/** Tolerant DTO — backends use different field names (`title`/`name`, `artist`/`author`, `previewUrl`/`url`). */
data class CatalogSoundDto(
    @SerializedName(value = "id", alternate = ["soundId", "sound_id"]) val id: String? = null,
    @SerializedName(value = "title", alternate = ["name"]) val title: String? = null,
    @SerializedName(value = "artist", alternate = ["author"]) val artist: String? = null,
    @SerializedName(value = "previewUrl", alternate = ["preview_url", "url"]) val previewUrl: String? = null,
    @SerializedName(value = "durationSec", alternate = ["duration", "duration_sec"]) val durationSec: Int? = null,
) {
    fun toUiModel(): CatalogSound? {
        // A missing or blank id, such as "  ", makes the whole entry null.
        val sid = id?.takeIf { it.isNotBlank() } ?: return null
        // Only a blank title is replaced, by "Untitled". Other null fields become "" or 0, and a
        // blank artist or URL is kept unchanged.
        return CatalogSound(
            id = sid,
            title = title?.takeIf { it.isNotBlank() } ?: "Untitled",
            artist = artist ?: "",
            previewUrl = previewUrl ?: "",
            durationSec = durationSec ?: 0,
        )
    }
}
