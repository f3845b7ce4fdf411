/*
 * Reports a mid-roll ad skip. Unlike ReelsAdSkipAdvance, it does not move the pager.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal class ReelsMidrollAdSkip(
    private val feedViewModel: SocialFeedViewModel
) : Function1<SponsoredAd, Unit> {
    override fun invoke(ad: SponsoredAd) = feedViewModel.onAdSkip(ad, "REELS_MIDROLL")
}
