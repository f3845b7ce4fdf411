/*
 * Handles a promo tap on a reels ad by recording the call-to-action first, then passing the same
 * ad to the click handler.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ReelListItem
import com.velvirex.userapp.models.SponsoredAd

private class AdPromoClickAction(
    private val feedViewModel: SocialFeedViewModel,
    private val item: ReelListItem,
    private val onPromoAdClick: (SponsoredAd) -> Unit,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.onAdCta((item as ReelListItem.Ad).ad, "REELS")
        onPromoAdClick(item.ad)
    }
}
