package com.velvirex.userapp.models

/**
 * With no SerializedName, each field matches the JSON key of its Kotlin name.
 */
data class ShopTimelineStep(
    val key: String? = null,
    val label: String? = null,
    /** True if this step has been reached. */
    val done: Boolean = false,
    /** True if this is the current active step. */
    val current: Boolean = false,
    /** Timestamp when this step was reached. */
    val at: String? = null
)
