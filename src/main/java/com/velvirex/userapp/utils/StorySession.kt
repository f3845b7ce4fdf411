package com.velvirex.userapp.utils

import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.models.SocialPoll

/** Holds the currently open story, its navigation queue and the active poll. */
object StorySession {
    @Volatile
    var current: PromotionalStory? = null

    /** Stories available for navigation from the current one. */
    @Volatile
    var queue: List<PromotionalStory> = emptyList()

    @Volatile
    var queueIndex: Int = 0

    @Volatile
    var activePoll: SocialPoll? = null

    /**
     * Unplayable and duplicate ring entries are dropped. The opened story always ends up in the
     * queue, even when it has no resolved items.
     */
    fun open(story: PromotionalStory, ring: List<PromotionalStory>) {
        val playable = ring.filter { it.resolvedItems().isNotEmpty() }
            .distinctBy { it.id }
        queue = if (playable.any { it.id == story.id }) {
            playable
        } else {
            // When the opened story is not playable, it still goes first, so queueIndex lands on
            // it instead of on another story.
            val openable = listOf(story).filter { it.resolvedItems().isNotEmpty() }
                .ifEmpty { listOf(story) }
            openable + playable.filter { it.id != story.id }
        }
        queueIndex = queue.indexOfFirst { it.id == story.id }.coerceAtLeast(0)
        current = queue.getOrNull(queueIndex) ?: story
    }

    fun clear() {
        current = null
        queue = emptyList()
        queueIndex = 0
        activePoll = null
    }
}

/** Trims the label and shortens it to [maxLen] with an ellipsis; blank input falls back to a default label. */
fun truncateStoryLabel(raw: String?, maxLen: Int = 12): String {
    val t = raw?.trim().orEmpty()
    if (t.isEmpty()) return "Vast"
    // Result never exceeds maxLen: a 20-character label with maxLen 12 becomes 11 characters plus
    // the ellipsis.
    return if (t.length > maxLen) t.take(maxLen - 1) + "…" else t
}
