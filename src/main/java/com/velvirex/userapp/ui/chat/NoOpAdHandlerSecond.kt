/*
 * A second ad handler that ignores its argument and does nothing when called.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

private object NoOpAdHandlerSecond : (SponsoredAd) -> Unit {
    override fun invoke(it: SponsoredAd) {}
}
