/*
 * Gson shape of one feed page, its posts and a paging cursor, each accepted under several key
 * spellings.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class SocialFeedPage(
    @SerializedName(value = "items", alternate = ["posts", "data"])
    val items: List<SocialPostDto>? = null,
    @SerializedName(value = "nextCursor", alternate = ["next_cursor", "cursor"])
    val nextCursor: String? = null
)
