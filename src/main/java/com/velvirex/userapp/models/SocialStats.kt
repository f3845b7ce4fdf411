/*
 * Holds a user's social counters and payout figures. Gson fills the four counters from any of
 * several key spellings, and each value defaults to zero when absent.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * monetization, payoutToday and payoutTotal have no alternate names, so only their exact JSON keys
 * fill them.
 */
data class SocialStats(
    @SerializedName(value = "followers", alternate = ["followerCount", "follower_count"]) val followers: Int = 0,
    @SerializedName(value = "following", alternate = ["followingCount", "following_count"]) val following: Int = 0,
    @SerializedName(value = "replies", alternate = ["replyCount", "reply_count", "comments"]) val replies: Int = 0,
    @SerializedName(value = "posts", alternate = ["postCount", "post_count"]) val posts: Int = 0,
    val monetization: MonetizationStatus? = null,
    val payoutToday: Double = 0.0,
    val payoutTotal: Double = 0.0,
)
