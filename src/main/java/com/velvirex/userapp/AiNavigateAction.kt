/*
 * Turns a route name from the assistant into a navigation call. The name is lowercased and matched
 * against groups of aliases, each mapped to one fixed route, and the result is navigated to. Any
 * failure from the navigation is caught and dropped.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavHostController

internal class AiNavigateAction(
    private val scope: AnimatedContentScope,
    private val navController: NavHostController
) : (String) -> Unit {
    /**
     * Only the lowercased name is matched, so "Top Up" becomes "top up" and maps to bill_pay. An
     * unmatched name is passed on with its original casing.
     */
    override fun invoke(route: String) {
        // runCatching keeps a bad route, such as one missing from the nav graph, from crashing the
        // app; the exception is discarded.
        navController.runCatching {
            // Maps assistant aliases to nav routes; unknown ones are used as given.
            val r = when (route.lowercase()) {
                "recharge", "top up", "mobile_recharge", "topup" -> "bill_pay"
                "ledger", "khata", "hishab", "হিসাব", "খাতা", "hisab" -> "hishab"
                "ride", "ride_service", "location_selection", "ride_location", "ride_active" -> "ride_service"
                "food", "food_service", "food delivery" -> "food_service"
                "shop", "shop_service", "vast shop" -> "shop_service"
                "grocery", "grocery_service", "grocery express" -> "grocery_service"
                "courier", "courier_service", "courier_add_stop" -> "courier_add_stop"
                "laundry", "laundry_service" -> "laundry_service"
                "home service", "home_service" -> "home_service"
                "social", "circle", "friend" -> "social"
                "bill pay", "bill_pay" -> "bill_pay"
                else -> route
            }
            navigate(r)
        }
    }
}
