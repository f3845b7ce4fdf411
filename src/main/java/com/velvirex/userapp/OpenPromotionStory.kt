/*
 * Callback that opens a tapped promotional story by passing it, together with the navigation
 * controller captured at construction, to PromotionNavigator.openStory.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.models.PromotionalStory
import com.velvirex.userapp.utils.PromotionNavigator

internal class OpenPromotionStory(private val navController: NavHostController) : (PromotionalStory) -> Unit {
    override fun invoke(promotion: PromotionalStory) {
        PromotionNavigator.openStory(navController, promotion)
    }
}
