/*
 * Shares a reels mid-roll ad. It first records a share engagement, then calls shareSponsoredAd
 * with the held context.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context

import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.ui.promo.shareSponsoredAd

internal class ReelsMidrollAdShare(
    private val feedViewModel: SocialFeedViewModel,
    private val context: Context
) : Function1<SponsoredAd, Unit> {
    override fun invoke(ad: SponsoredAd) {
        feedViewModel.onAdEngage(ad, "share", "REELS_MIDROLL")
        shareSponsoredAd(context, ad)
    }
}
