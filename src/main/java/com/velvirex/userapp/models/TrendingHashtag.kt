package com.velvirex.userapp.models

/**
 * tag is stored without its leading '#'.
 */
data class TrendingHashtag(
    val tag: String,
    val count: Int = 0
)
