/*
 * Singleton SponsoredAd callback; the ad passed to invoke is ignored and nothing changes.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd
import kotlin.jvm.internal.Lambda

internal object SponsoredAdIgnored3 : Lambda<Unit>(1), (SponsoredAd) -> Unit {
    override fun invoke(ad: SponsoredAd) {}
}
