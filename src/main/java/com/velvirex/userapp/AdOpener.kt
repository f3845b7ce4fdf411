/*
 * Adapts a navigation controller into a click callback for sponsored ads, handing each tapped ad
 * and the controller to PromotionNavigator.openAd.
 */
package com.velvirex.userapp

import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.utils.PromotionNavigator

/**
 * Opens a tapped [SponsoredAd] through [PromotionNavigator].
 */
private class AdOpener(
    private val navController: androidx.navigation.NavHostController,
) : (SponsoredAd) -> Unit {
    override fun invoke(ad: SponsoredAd) {
        PromotionNavigator.openAd(
            navController,
            ad,
        )
    }
}
