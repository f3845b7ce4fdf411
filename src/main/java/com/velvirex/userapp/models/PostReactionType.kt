package com.velvirex.userapp.models

/**
 * Post reactions with ids `star`, `love`, `haha`, `wow`, `sad`, `angry`, `sandal` (display: Pray), `like`.
 * Aliases (`care`, `jota`, `thumbs`, `thumbsup`, star glyphs) map to the enumerated set via [fromApi].
 */
enum class PostReactionType(
    /** Value used by the API for this reaction. */
    val apiValue: String,
    /** Glyph for UI. */
    val emoji: String,
    val displayLabel: String,
) {
    STAR("star", "⭐", "Star"),
    LOVE("love", "❤️", "Love"),
    HAHA("haha", "😂", "Haha"),
    WOW("wow", "😮", "Wow"),
    SAD("sad", "😢", "Sad"),
    ANGRY("angry", "😡", "Angry"),
    /** Jota / 🤲 — server id is `sandal`. */
    FOLDED_HANDS("sandal", "🤲", "Pray"),
    /**
     * LIKE is parsed from API values but is not in pickerOrder, so users cannot pick it.
     */
    LIKE("like", "👍", "Like")
    ;

    companion object {
        /** Picker order (first item is “Star”). */
        val pickerOrder: List<PostReactionType> = listOf(
            STAR,
            LOVE,
            HAHA,
            WOW,
            SAD,
            ANGRY,
            FOLDED_HANDS,
        )

        /**
         * Maps API strings (stable ids, aliases and emoji glyphs) to [PostReactionType].
         * Returns null if unknown.
         */
        fun fromApi(raw: String?): PostReactionType? {
            if (raw.isNullOrBlank()) return null
            // Ids match case-insensitively, and aliases are checked before enum ids.
            val s = raw.trim().lowercase()
            // Alias ids and star glyphs
            when (s) {
                "care" -> return LOVE
                "jota" -> return FOLDED_HANDS
                "thumbs", "thumbsup" -> return LIKE
                "★", "☆", "⭐" -> return STAR
            }
            // Ids match the lowercased text, glyphs the trimmed raw text; " Love " gives LOVE, "😂"
            // gives HAHA.
            return entries.find { it.apiValue == s } ?: entries.find { it.emoji == raw.trim() }
        }

        /** API value for the given emoji choice; unknown input is returned trimmed. */
        fun apiValueForEmoji(emoji: String): String {
            val e = emoji.trim()
            // Blank input defaults to the star id.
            if (e.isEmpty()) return STAR.apiValue
            when (e) {
                "★", "☆", "⭐" -> return STAR.apiValue
            }
            fromApi(e)?.let { return it.apiValue }
            // Unknown text is sent trimmed, e.g. " 🎉 " becomes "🎉".
            return entries.find { it.emoji == e }?.apiValue ?: e
        }

        /** Resolved glyph for UI from stored API id or emoji string. */
        fun displayEmoji(apiOrEmoji: String?): String {
            if (apiOrEmoji.isNullOrBlank()) return "⭐"
            // Every star alias, including ★ and ☆, displays as ⭐.
            fromApi(apiOrEmoji)?.let { return if (it == STAR) "⭐" else it.emoji }
            // Unrecognised values are shown verbatim, without trimming.
            return apiOrEmoji
        }
    }
}
