/*
 * Takes a route string, maps known aliases to a destination name, and navigates there, ignoring
 * any navigation failure.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.navigation.NavHostController

internal class RouteNavigator(private val scope: AnimatedContentScope, private val navController: NavHostController) : Function1<String, Unit> {
    /**
     * Aliases are compared after lowercasing, so "Food Delivery" maps to food_service. An
     * unmatched route is navigated to in its original case. ride_location, location_selection and
     * ride_active all land on ride_service.
     */
    override fun invoke(route: String) {
        // Map route aliases to registered destinations; unknown routes pass through unchanged
        val target = when (route.lowercase()) {
            "ride", "ride_service" -> "ride_service"
            "food", "food_service", "food delivery" -> "food_service"
            "grocery", "grocery_service", "grocery express" -> "grocery_service"
            "laundry", "laundry_service" -> "laundry_service"
            "shop", "shop_service", "vast shop" -> "shop_service"
            "top up", "mobile_recharge", "bill pay", "bill_pay", "recharge", "topup" -> "bill_pay"
            "khata", "হিসাব", "খাতা", "hisab", "hishab", "ledger" -> "hishab"
            "circle", "social", "friend" -> "social"
            "courier", "courier_service", "courier_add_stop" -> "courier_add_stop"
            "home_service", "home service" -> "home_service"
            "ride_location", "location_selection" -> "ride_service"
            "ride_active" -> "ride_service"
            else -> route
        }
        // runCatching swallows the exception navigate throws for a route with no matching
        // destination, so an unknown route does nothing.
        runCatching { navController.navigate(target) }
    }
}
