/*
 * Shows technician checkout after first asking the view model whether checkout is blocked. If it
 * is, the screen removes itself and shows the reason. Otherwise it builds address, location and
 * cart data for the payment screen. A completed payment clears the booking and opens the searching
 * route for the new order.
 */
package com.velvirex.userapp

import android.widget.Toast

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.PaymentMethodScreen

internal class TechnicianPaymentContent(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        val vm = rememberHomeServiceVm("technician")
        val blockedMsg = vm.checkoutBlockedReason()
        val ctx = LocalContext.current
        if (blockedMsg != null) {
            LaunchedEffect(blockedMsg) {
                // Runs once per message. The toast appears only when technician_payment was on the
                // back stack and has been popped.
                if (navController.popBackStack("technician_payment", inclusive = true)) {
                    Toast.makeText(ctx, blockedMsg, Toast.LENGTH_LONG).show()
                }
            }
            // Returning early keeps the payment UI from composing while checkout is blocked.
            return
        }
        // A blank address becomes "Service Address" and is used as both label and detail.
        val addrLabel = vm.serviceAddress.ifBlank { "Service Address" }
        val locationData = vm.buildServiceLocationData()
        val items = vm.buildCartItems()
        PaymentMethodScreen(
            totalAmount = vm.getSubtotal(),
            onBackClick = { navController.popBackStack() },
            onPaymentComplete = { orderId, _ ->
                vm.clearBooking()
                navController.navigate("technician_searching/$orderId") {
                    // Removes everything above technician_service but keeps it, so back from
                    // searching lands there.
                    popUpTo("technician_service") { inclusive = false }
                }
            },
            onAddCardClick = { navController.navigate("add_card") },
            vertical = "Technician",
            "technician",
            addressLabel = addrLabel,
            addressDetail = addrLabel,
            locationData = locationData,
            addressWithCoordinates = locationData,
            serviceItems = items,
            requireAddress = false,
            bookingVisitingFee = vm.visitFee,
            customerName = vm.customerName,
            customerPhone = vm.customerPhone,
            navController = navController
        )
    }
}
