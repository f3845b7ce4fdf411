/*
 * Callback for a SponsoredAd that accepts the ad and performs no action.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd
import kotlin.jvm.internal.Lambda

internal object SponsoredAdIgnored2 : Lambda<Unit>(1), (SponsoredAd) -> Unit {
    override fun invoke(ad: SponsoredAd) {}
}
