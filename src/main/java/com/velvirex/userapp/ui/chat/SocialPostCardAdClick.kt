/*
 * Ad callback that ignores the given SponsoredAd and does nothing.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

private object SocialPostCardAdClick : (SponsoredAd) -> kotlin.Unit {
    override fun invoke(@Suppress("unused") ad: SponsoredAd) {
    }
}
