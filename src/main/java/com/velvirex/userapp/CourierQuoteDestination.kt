/*
 * Shows the courier quote screen. Back pops one entry, and continue pushes the courier location
 * selection route, which leaves the quote screen beneath it on the back stack.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierQuoteScreen

class CourierQuoteDestination(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        CourierQuoteScreen(
            onBackClick = { navController.popBackStack() },
            onContinue = { navController.navigate("location_selection/Courier") }
        )
    }
}
