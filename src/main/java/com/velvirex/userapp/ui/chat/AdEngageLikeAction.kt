/*
 * Logs a "like" engagement for a reels ad; the item must be an Ad or the cast throws.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.ReelListItem

private class AdEngageLikeAction(
    private val feedViewModel: SocialFeedViewModel,
    private val item: ReelListItem,
) : () -> Unit {
    override fun invoke() {
        feedViewModel.onAdEngage((item as ReelListItem.Ad).ad, "like", "REELS")
    }
}
