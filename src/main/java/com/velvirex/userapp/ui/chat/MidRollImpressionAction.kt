/*
 * Reports an impression by passing the captured mid-roll ad to the supplied callback, changing no
 * other state.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal class MidRollImpressionAction(private val onMidRollImpression: (SponsoredAd) -> Unit, private val midRollAd: SponsoredAd) : () -> Unit {
    override fun invoke() {
        onMidRollImpression(midRollAd)
    }
}
