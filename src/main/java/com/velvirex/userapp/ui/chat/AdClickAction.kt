/*
 * Click handler for an ad in the story row: it reports an impression and then a call-to-action,
 * both tagged "STORY", to the feed view model, then passes the ad to the click callback.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal class AdClickAction(
    private val feedViewModel: SocialFeedViewModel,
    private val ad: SponsoredAd,
    private val onPromoAdClick: (SponsoredAd) -> Unit,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.onAdImpression(
            ad,
            "STORY",
        )
        feedViewModel.onAdCta(
            ad,
            "STORY",
        )
        onPromoAdClick(
            ad,
        )
    }
}
