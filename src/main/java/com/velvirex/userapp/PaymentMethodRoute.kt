/*
 * Composable route for the branding payment step: it reads price, cart items, pack id and brief
 * from a BrandingViewModel and passes them to the general payment screen with fixed digital-order
 * settings. Once payment reaches the order summary, it opens branding_orders and unwinds the stack
 * back to branding_service.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.branding.BrandingViewModel
import com.velvirex.userapp.ui.home.PaymentMethodScreen

internal class BrandingPaymentRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        anim: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        val vm: BrandingViewModel = rememberBrandingVm()
        val price = vm.selectedPrice()
        val cartItems = vm.buildCartItems()
        // A null pack id is passed on as an empty string.
        val packId = vm.packId().orEmpty()
        val brief = vm.brief.toMap()

        // Nothing is delivered, so isDelivery is false, the fee is zero and both labels mark a
        // digital order.
        PaymentMethodScreen(
            total = price,
            onBack = PaymentMethodBackAction(navController),
            onNavigateToOrderSummary = PaymentNavigateBrandingOrders(navController),
            shopName = "Branding",
            validationEndpoint = "branding",
            orderType = "Digital",
            orderLabel = "Digital",
            cartItems = cartItems,
            isDelivery = false,
            deliveryFee = 0.0,
            navController = navController,
            brandingPackId = packId,
            brandingBrief = brief,
        )
    }
}
