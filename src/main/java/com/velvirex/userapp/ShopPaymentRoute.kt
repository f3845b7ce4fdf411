/*
 * Builds the shop payment destination: it reads the order total from the route arguments, gets a
 * ShopViewModel, and passes that model's delivery fee and discount and the address in
 * ShopCheckoutState to PaymentMethodScreen. The back, order-placed, add-card and cart-update
 * callbacks are separate callable objects that share this NavHostController.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.PaymentMethodScreen
import com.velvirex.userapp.ui.home.ShopViewModel
import com.velvirex.userapp.utils.ShopCheckoutState

internal class ShopPaymentRoute(private val navController: NavHostController) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing or non-numeric "total" argument becomes 0.0. For example, "12.5" gives 12.5
        // and "abc" gives 0.0.
        val total = entry.arguments?.getString("total")?.toDoubleOrNull() ?: 0.0
        // Share the shop view model with the shop screen when it is still on the back stack
        val gatewayEntry = remember(entry) { runCatching { navController.getBackStackEntry("shop_service") }.getOrNull() }
        // If "shop_service" is not on the back stack, the model is scoped to this destination
        // instead, so it is a separate instance from the shop screen's.
        val vmStoreOwner = gatewayEntry ?: entry
        val shopViewModel = viewModel<ShopViewModel>(vmStoreOwner)
        val address = ShopCheckoutState.deliveryAddress
        PaymentMethodScreen(
            orderTotal = total,
            onBack = PopBackStackAction(navController),
            onOrderPlaced = OrderSuccessNavigator(navController),
            onNavigateToAddCard = AddCardAction(navController),
            deliveryAddress = address,
            deliveryFee = shopViewModel.checkoutDeliveryFee,
            discount = shopViewModel.checkoutDiscount,
            onCartUpdate = ShopPaymentCartUpdate(shopViewModel),
            navController = navController,
        )
    }
}
