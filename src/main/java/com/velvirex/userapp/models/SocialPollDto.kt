package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class SocialPollDto(
    @SerializedName(value = "id", alternate = ["pollId", "poll_id"])
    val id: Any? = null,
    @SerializedName(value = "question", alternate = ["title", "prompt"])
    val question: String? = null,
    @SerializedName(value = "options")
    val options: List<SocialPollOptionDto>? = null,
    @SerializedName(value = "totalVotes", alternate = ["total_votes", "votes"])
    val totalVotes: Int? = null,
    @SerializedName(value = "userVoteOptionId", alternate = ["user_vote_option_id", "myVote", "my_vote"])
    val userVoteOptionId: Any? = null
) {
    fun toUiModel(): SocialPoll? {
        // The id may arrive as a number or a string; Gson reads a bare number 7 into Any as
        // Double, so a whole-number id is written without its ".0" here.
        val resolvedId = idString(id)?.takeIf { it.isNotBlank() } ?: return null
        val resolvedQuestion = question?.takeIf { it.isNotBlank() } ?: return null
        val safeOptions = options
            .orEmpty()
            .mapNotNull { it.toUiModel() }

        // A poll needs at least two valid options, otherwise the whole poll is dropped.
        if (safeOptions.size < 2) return null

        val normalizedVote = idString(userVoteOptionId)
            ?.takeIf { it.isNotBlank() }

        return SocialPoll(
            id = resolvedId,
            question = resolvedQuestion,
            options = safeOptions,
            totalVotes = totalVotes ?: safeOptions.sumOf { it.voteCount },
            userVoteOptionId = normalizedVote
        )
    }
}
