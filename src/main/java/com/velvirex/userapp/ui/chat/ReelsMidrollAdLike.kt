/*
 * Records a like engagement on a reels mid-roll ad. Unlike the comment action, nothing else
 * happens.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal class ReelsMidrollAdLike(
    private val feedViewModel: SocialFeedViewModel
) : Function1<SponsoredAd, Unit> {
    override fun invoke(ad: SponsoredAd) =
        feedViewModel.onAdEngage(ad, "like", "REELS_MIDROLL")
}
