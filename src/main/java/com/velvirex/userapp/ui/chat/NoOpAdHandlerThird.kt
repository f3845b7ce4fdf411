/*
 * A third ad handler that accepts an ad and performs no action.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

private object NoOpAdHandlerThird : (SponsoredAd) -> Unit {
    override fun invoke(it: SponsoredAd) {}
}
