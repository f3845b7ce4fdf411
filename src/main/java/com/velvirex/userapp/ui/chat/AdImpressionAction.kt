/*
 * Forwards an ad impression to the feed view model with the string REELS; a non-Ad item throws
 * ClassCastException.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ReelListItem

private class AdImpressionAction(
    private val feedViewModel: SocialFeedViewModel,
    private val item: ReelListItem
) : () -> Unit {
    override fun invoke() {
        feedViewModel.onAdImpression((item as ReelListItem.Ad).ad, "REELS")
    }
}
