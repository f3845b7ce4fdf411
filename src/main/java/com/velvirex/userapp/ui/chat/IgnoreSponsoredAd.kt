/*
 * Accepts a sponsored ad and discards it; invoking it has no effect.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

private object IgnoreSponsoredAd : (SponsoredAd) -> Unit {
    override fun invoke(ad: SponsoredAd) = Unit
}
