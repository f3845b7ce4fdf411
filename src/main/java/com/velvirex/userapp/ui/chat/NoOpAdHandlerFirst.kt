/*
 * An ad handler that ignores its argument, for slots that require a callback.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

private object NoOpAdHandlerFirst : (SponsoredAd) -> Unit {
    override fun invoke(it: SponsoredAd) {}
}
