/*
 * Optional ad frequency values for feed, reels and per day, each null when absent.
 */
package com.velvirex.userapp.models

data class AdFrequencyDto(
    val feedEveryN: Int? = null,
    val reelsEveryN: Int? = null,
    val maxPerDay: Int? = null
)
