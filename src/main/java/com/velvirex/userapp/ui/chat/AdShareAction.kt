/*
 * Shares a reels ad: logs a "share" engagement, then hands the ad and context to shareSponsoredAd.
 */
package com.velvirex.userapp.ui.chat

import android.content.Context
import com.velvirex.userapp.models.ReelListItem
import com.velvirex.userapp.ui.promo.shareSponsoredAd

private class AdShareAction(
    private val feedViewModel: SocialFeedViewModel,
    private val item: ReelListItem,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.onAdEngage((item as ReelListItem.Ad).ad, "share", "REELS")
        // The earlier cast smart-casts item, so reading ad here needs no second cast.
        shareSponsoredAd(context, item.ad)
    }
}
