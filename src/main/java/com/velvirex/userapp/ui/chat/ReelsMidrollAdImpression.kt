/*
 * Reports a reels mid-roll ad impression to the feed view model under the REELS_MIDROLL placement.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal class ReelsMidrollAdImpression(
    private val feedViewModel: SocialFeedViewModel
) : Function1<SponsoredAd, Unit> {
    override fun invoke(ad: SponsoredAd) = feedViewModel.onAdImpression(ad, "REELS_MIDROLL")
}
