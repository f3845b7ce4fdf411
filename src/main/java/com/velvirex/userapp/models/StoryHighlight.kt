package com.velvirex.userapp.models

/** Story highlight as shown in the UI. */
data class StoryHighlight(
    val id: String,
    val title: String,
    val coverUrl: String? = null,
    val mediaUrls: List<String> = emptyList(),
    /** Id of the user who owns this highlight. */
    val ownerUserId: Int? = null
)
