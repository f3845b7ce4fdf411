/*
 * Ad batch with non-null defaults: an empty list, an interval of 7 and "FEED".
 */
package com.velvirex.userapp.models

data class AdsServePayload(
    val ads: List<SponsoredAd> = emptyList(),
    val everyN: Int = 7,
    val placement: String = "FEED"
)
