/*
 * Wire form of served sponsored ads, which toPayload turns into an AdsServePayload with defaults
 * filled in.
 */
package com.velvirex.userapp.models

data class AdsServeDto(
    val ads: List<SponsoredAdDto>? = null,
    val everyN: Int? = null,
    val placement: String? = null
) {

    fun toPayload(): AdsServePayload {
        val adList = ads.orEmpty().mapNotNull { it.toModel() }
        // Falls back to the first converted ad's feedEveryN, then to 7; for example, a null everyN
        // with no ads gives 7.
        val interval = everyN ?: adList.firstOrNull()?.feedEveryN ?: 7
        val normalizedPlacement = placement ?: "FEED"
        return AdsServePayload(
            ads = adList,
            everyN = interval,
            placement = normalizedPlacement
        )
    }
}
