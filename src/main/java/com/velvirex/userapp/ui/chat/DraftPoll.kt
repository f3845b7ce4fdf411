/*
 * Holds a poll being composed and converts it either to a send payload or to a local poll with
 * zero votes; both conversions drop blank options and trim the text.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SocialPoll
import com.velvirex.userapp.models.SocialPollOption

/** Draft of a poll being composed. Converts to a payload map and to a local [SocialPoll]. */
data class DraftPoll(
    val question: String = "",
    val options: List<String> = listOf("", ""),
) {
    /**
     * Whitespace-only options don't count, so the default two empty options leave the draft
     * invalid.
     */
    val isValid: Boolean
        get() = question.isNotBlank() && options.count { it.isNotBlank() } >= 2

    fun toPayload(): Map<String, Any> = mapOf(
        "question" to question.trim(),
        "options" to options.filter { it.isNotBlank() }.map { mapOf("text" to it.trim()) },
    )

    /**
     * Option ids index the filtered list, so options A, blank, B give opt_0 and opt_1.
     */
    fun toLocalPoll(): SocialPoll = SocialPoll(
        id = "local_poll_${System.currentTimeMillis()}",
        question = question.trim(),
        options = options.filter { it.isNotBlank() }.mapIndexed { i, t ->
            SocialPollOption(id = "opt_$i", text = t.trim(), voteCount = 0)
        },
        totalVotes = 0,
    )
}
