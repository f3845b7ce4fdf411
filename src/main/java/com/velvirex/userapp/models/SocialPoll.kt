/*
 * Holds a poll for display and applies the user's vote locally, moving one vote from their
 * previous option to the new one.
 */
package com.velvirex.userapp.models

data class SocialPoll(
    val id: String,
    val question: String,
    val options: List<SocialPollOption> = emptyList(),
    val totalVotes: Int = 0,
    val userVoteOptionId: String? = null
) {
    fun withVote(optionId: String): SocialPoll {
        // Voting again for the option already chosen changes nothing.
        if (userVoteOptionId == optionId) return this

        val updatedOptions = options.map { option ->
            when {
                option.id == optionId -> option.copy(voteCount = option.voteCount + 1)
                option.id == userVoteOptionId -> option.copy(voteCount = (option.voteCount - 1).coerceAtLeast(0))
                else -> option
            }
        }

        // Total comes from the option counts: A=3, B=5 with a vote on A, withVote(B) gives A=2,
        // B=6, total 8.
        return copy(
            options = updatedOptions,
            totalVotes = updatedOptions.sumOf { it.voteCount },
            userVoteOptionId = optionId
        )
    }
}
