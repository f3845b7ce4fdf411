/*
 * Builds an ad item key as "ad_" plus its id, so id 42 gives "ad_42".
 */
package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.SponsoredAd

internal object SponsoredAdKey : (SponsoredAd) -> Any {
    override fun invoke(

        it: SponsoredAd,
    ) = "ad_${it.id}"
}
