/*
 * Video quality choices, each with a display label, stored by enum name and read back through
 * fromStorage.
 */
package com.velvirex.userapp.utils

enum class VideoQualityPreference {
    AUTO,
    MAX,
    P360,
    P480,
    P720,
    P1080;

    val label: String
        get() = when (this) {
            AUTO -> "Auto"
            MAX -> "Max resolution"
            P360 -> "360p"
            P480 -> "480p"
            P720 -> "720p"
            P1080 -> "1080p"
        }

    companion object {
        /**
         * A null or unknown name gives AUTO.
         */
        fun fromStorage(raw: String?): VideoQualityPreference =
            entries.find { it.name == raw } ?: AUTO

        val advancedOptions: List<VideoQualityPreference> = listOf(P360, P480, P720, P1080)
    }
}
