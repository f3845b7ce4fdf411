/*
 * Callback that reports an ad item's dismissal to the view model under the "FEED" placement; item
 * must be an Ad or the cast throws.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.FeedListItem

internal class AdDismiss(
    private val feedViewModel: SocialFeedViewModel,
    private val item: FeedListItem
) : () -> Unit {
    override fun invoke() {
        feedViewModel.onAdDismiss((item as FeedListItem.Ad).ad, "FEED")
    }
}
