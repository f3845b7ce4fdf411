/*
 * A singleton ad callback that accepts a sponsored ad and does nothing.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

object ReelItemAdNoOp5 : (SponsoredAd) -> Unit {
    override fun invoke(ad: SponsoredAd) {
    }
}
