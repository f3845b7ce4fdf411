/*
 * Builds the water payment destination. It takes the cart, subtotal, delivery fee and address from
 * a WaterViewModel and passes them to PaymentMethodScreen. If the view model reports a checkout
 * block, the route removes itself from the back stack. After an order is placed, it clears the
 * cart and moves to order tracking.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.models.LocationData
import com.velvirex.userapp.ui.home.PaymentMethodScreen
import com.velvirex.userapp.ui.water.WaterViewModel

internal class WaterPaymentRoute(private val navController: NavHostController) {
    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Share the water view model with the water screen when it is still on the back stack
        val gatewayEntry = remember { runCatching { navController.getBackStackEntry("water_service") }.getOrNull() }
        // If "water_service" is not on the back stack, the model comes from the ambient store
        // owner. If there is no owner at all, this throws instead of creating an unscoped model.
        val owner =
            gatewayEntry ?: LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val waterViewModel = viewModel<WaterViewModel>(owner)
        // A blank or whitespace-only address is shown as the placeholder text.
        val address = waterViewModel.deliveryAddress.ifBlank { "Delivery address pending" }
        val storePoint = LocationData(23.8103, 90.4125, "Water & Gas Depot")
        val dropPoint =
            LocationData(23.8103, 90.4125, address)
        val blocked = waterViewModel.checkoutBlockedReason()
        // The screen below still composes for this frame. The effect then pops this route,
        // including itself, and it only runs again if the block reason changes.
        if (blocked != null) {
            LaunchedEffect(blocked) {
                navController.popBackStack("water_payment", inclusive = true)
            }
        }
        PaymentMethodScreen(
            orderTotal = waterViewModel.getSubtotal(),
            onBack = { navController.popBackStack() },
            onOrderPlaced = { orderId, _ ->
                waterViewModel.clear()
                navController.navigate("order_track/$orderId") {
                    // The model is cleared first. Keeping "water_service" below tracking means
                    // Back from tracking returns to the water screen, not to this payment route.
                    popUpTo("water_service") { inclusive = false }
                }
            },
            onNavigateToAddCard = { navController.navigate("add_card") },
            serviceName = "Water",
            serviceId = "water",
            vendorName = "Water & Gas Depot",
            deliveryAddress = address,
            storeLocation = storePoint,
            destination = dropPoint,
            waterItems = waterViewModel.getCartItems(),
            deliveryFee = waterViewModel.deliveryFee,
            navController = navController,
        )
    }
}
