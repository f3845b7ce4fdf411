/*
 * Passes the captured mid-roll ad to the like callback, leaving visibility and pause state
 * untouched.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal class MidRollLikeAction(private val onMidRollLike: (SponsoredAd) -> Unit, private val midRollAd: SponsoredAd) : () -> Unit {
    override fun invoke() {
        onMidRollLike(midRollAd)
    }
}
