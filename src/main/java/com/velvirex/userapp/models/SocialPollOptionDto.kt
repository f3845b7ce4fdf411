package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class SocialPollOptionDto(
    @SerializedName(value = "id", alternate = ["optionId", "option_id"]) val id: Any? = null,
    @SerializedName(value = "text", alternate = ["label", "title"]) val text: String? = null,
    @SerializedName(value = "voteCount", alternate = ["vote_count", "votes", "count"]) val voteCount: Int? = null
) {
    /**
     * Returns null when the id or text is missing or blank. A missing vote count becomes 0.
     */
    fun toUiModel(): SocialPollOption? {
        // Gson reads an untyped JSON number as a Double, so a whole-number id is written without its ".0" here.
        val optionId = idString(id)?.takeIf { it.isNotBlank() } ?: return null
        val optionText = text?.takeIf { it.isNotBlank() } ?: return null
        return SocialPollOption(
            id = optionId,
            text = optionText,
            voteCount = voteCount ?: 0
        )
    }
}
