/*
 * Callable ad click handler that leaves all opening and navigation for a sponsored ad to
 * PromotionNavigator.openAd.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

import com.velvirex.userapp.models.SponsoredAd
import com.velvirex.userapp.utils.PromotionNavigator

class SponsoredAdNavigator(private val navController: NavHostController) : (SponsoredAd) -> Unit {
    override fun invoke(ad: SponsoredAd) {
        PromotionNavigator.openAd(navController, ad)
    }
}
