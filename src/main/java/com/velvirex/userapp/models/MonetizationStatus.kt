/*
 * Holds a creator's monetization state as an immutable value, pairing follower and watch-hour
 * counts with their minimums alongside payouts, rates and reasons.
 */
package com.velvirex.userapp.models

data class MonetizationStatus(
    val eligible: Boolean = false,
    val enabled: Boolean = true,
    val followers: Int = 0,
    val minFollowers: Int = 0,
    val watchHours: Double = 0.0,
    val minWatchHours: Double = 0.0,
    val boostCost: Double = 50.0,
    val message: String = "",
    val reasons: List<String> = emptyList(),
    val payoutToday: Double = 0.0,
    val payoutTotal: Double = 0.0,
    val creatorCpm: Double = 2.0,
    val creatorCpc: Double = 0.5,
)
