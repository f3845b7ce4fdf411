/*
 * Composable route that shows the payment method screen for a laundry order. It looks up the
 * laundry service back stack entry to get the same LaundryViewModel that screen filled in. It then
 * collects the cost, address, location and receiver state from it. These go to PaymentMethodScreen
 * along with navigation callbacks built from the controller.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.PaymentMethodScreen
import com.velvirex.userapp.ui.laundry.LaundryViewModel

class LaundryPaymentComposable(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        navScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Share the view model with the laundry service screen when it is still on the back stack
        val routeEntry = remember(backStackEntry) {
            // getBackStackEntry throws when no entry with this route is on the stack. In that case
            // this entry owns its own view model, so data set on the service screen is not seen
            // here.
            try {
                navController.getBackStackEntry("laundry_service")
            } catch (e: Exception) {
                backStackEntry
            }
        }
        val vm: LaundryViewModel = viewModel(viewModelStoreOwner = routeEntry)
        val vmTotalCost by vm.totalCost.collectAsState()
        val vmPickupAddr by vm.pickupAddress.collectAsState()
        val vmDeliveryAddr by vm.deliveryAddress.collectAsState()
        val vmPickupLoc by vm.pickupLocation.collectAsState()
        val vmDeliveryLoc by vm.deliveryLocation.collectAsState()
        val vmReceiverName by vm.receiverName.collectAsState()
        val vmReceiverPhone by vm.receiverPhone.collectAsState()
        // Cart items are rebuilt only when the total cost changes, not on every recomposition. A
        // change to other view model state that leaves the cost the same does not refresh them.
        val cartItems = remember(vmTotalCost) { vm.buildCartItems() }

        // Blank addresses fall back in order. A blank delivery address takes the pickup address,
        // and if both are blank it becomes "Laundry Delivery". For example, pickup "P" with a
        // blank delivery shows "P" for both.
        PaymentMethodScreen(
            totalAmount = vmTotalCost,
            back = laundryPaymentBack(navController),
            placeOrder = laundryPaymentConfirm(navController),
            onPaymentSuccess = laundryPaymentDone(navController),
            serviceName = "Laundry",
            serviceKey = "laundry",
            pickupAddress = vmPickupAddr.ifBlank { "Laundry Pickup" },
            deliveryAddress = vmDeliveryAddr.ifBlank { vmPickupAddr.ifBlank { "Laundry Delivery" } },
            pickupLocation = vmPickupLoc,
            deliveryLocation = vmDeliveryLoc,
            cartItems = cartItems,
            navController = navController,
            receiverName = vmReceiverName,
            receiverPhone = vmReceiverPhone
        )
    }
}
