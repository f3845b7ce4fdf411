/*
 * Shows the payment screen with the price and cart items from rememberOldBookVm's view model.
 * Going back pops one destination, and a successful order goes to the library through
 * PaymentLibraryNavigation.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.PaymentMethodScreen

class PaymentRoute(private val navController: NavHostController) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val oldBookVm = rememberOldBookVm()

        // The service name, service type, plan name and cart summary are fixed strings, and the
        // entry's arguments are not read.
        PaymentMethodScreen(
            totalAmount = oldBookVm.selectedPrice(),
            onBackClick = PaymentBackAction(navController),
            onOrderSuccess = PaymentLibraryNavigation(navController),
            serviceName = "OldBook",
            serviceType = "old_book",
            planName = "Digital",
            cartSummary = "Digital",
            cartItems = oldBookVm.buildCartItems(),
            navController = navController
        )
    }
}
