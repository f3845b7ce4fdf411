package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a missing JSON key keeps it: a response without return_window_days
 * gives seven days, not zero.
 */
data class ShopOrderTimeline(
    /** Ordered list of timeline steps. */
    val timeline: List<ShopTimelineStep> = emptyList(),
    @SerializedName("shop_status")
    val shopStatus: String? = null,
    /** Whether the order is eligible for a return. */
    @SerializedName("return_eligible")
    val returnEligible: Boolean = false,
    /** Timestamp after which returns are no longer accepted. */
    @SerializedName("return_deadline")
    val returnDeadline: String? = null,
    /** Days in the return window. */
    @SerializedName("return_window_days")
    val returnWindowDays: Int = 7
)
