/*
 * Sponsored ad callback that accepts an ad and discards it unused.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal data object ReelItemSponsoredAdHandler3 : (SponsoredAd) -> Unit {
    override fun invoke(it: SponsoredAd) {}
}
