/*
 * Reads a sound entry whose JSON fields may arrive under several key names and turns it into a
 * SoundtrackInfo, or into null when it can't be identified.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class SoundtrackDto(
    @SerializedName(value = "soundId", alternate = ["id", "sound_id"]) val soundId: String? = null,
    @SerializedName(value = "title", alternate = ["name"]) val title: String? = null,
    @SerializedName(value = "artist", alternate = ["author"]) val artist: String? = null,
    @SerializedName(value = "previewUrl", alternate = ["preview_url", "url"]) val previewUrl: String? = null
) {
    fun toUiModel(): SoundtrackInfo? {
        // A null, empty or whitespace-only soundId or title makes the whole result null; missing
        // artist or previewUrl become "".
        val id = soundId?.takeIf { it.isNotBlank() } ?: return null
        val t = title?.takeIf { it.isNotBlank() } ?: return null
        return SoundtrackInfo(
            soundId = id,
            title = t,
            artist = artist ?: "",
            previewUrl = previewUrl ?: ""
        )
    }
}
