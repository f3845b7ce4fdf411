/*
 * An ad callback that ignores the SponsoredAd it is given.
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

private object ChatListScreenAdNoop : (SponsoredAd) -> Unit {
    override fun invoke(it: SponsoredAd) { /* no-op */ }
}
