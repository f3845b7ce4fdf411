/*
 * Records a CTA tap on a reels mid-roll ad under REELS_MIDROLL. The ad then goes to
 * onPromoAdClick, after the event is logged.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal class ReelsMidrollAdCta(
    private val feedViewModel: SocialFeedViewModel,
    private val onPromoAdClick: (SponsoredAd) -> Unit
) : Function1<SponsoredAd, Unit> {
    override fun invoke(ad: SponsoredAd) {
        feedViewModel.onAdCta(ad, "REELS_MIDROLL")
        onPromoAdClick(ad)
    }
}
