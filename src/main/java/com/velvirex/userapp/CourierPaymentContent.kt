/*
 * Shows the courier payment step by reading the current order from the shared
 * CourierOrderViewModel and passing it to PaymentMethodScreen. Blank address texts are replaced
 * with fixed labels, and an empty list of middle stops is sent as null. Fares, distance, vehicle,
 * delivery time, receiver and cash-on-delivery values are read once per composition and passed
 * through unchanged. Navigation is handled through callbacks: a placed order moves on to the
 * searching route, and adding a card opens its own route. The scope and back-stack entry
 * parameters are not used.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.courier.CourierOrderViewModel
import com.velvirex.userapp.ui.home.PaymentMethodScreen

internal class CourierPaymentContent(
    private val courierOrderVm: CourierOrderViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val estimatedTotal = courierOrderVm.estimatedTotal
        val pickupText = courierOrderVm.pickupAddressText()
        // ifBlank covers both empty and whitespace-only text, so a pickup text of "  " still shows
        // "Courier Pickup".
        val pickupDisplay = pickupText.ifBlank { "Courier Pickup" }
        val dropText = courierOrderVm.dropAddressText()
        val dropDisplay = dropText.ifBlank { "Courier Drop-off" }
        val pickupLocation = courierOrderVm.pickupLocationData()
        val dropLocation = courierOrderVm.dropLocationData()
        val midStopLocations = courierOrderVm.midStopLocationData()
        // takeIf gives null for an empty list, so the screen gets null rather than an empty list
        // when there are no middle stops.
        val midStops = midStopLocations.takeIf { it.isNotEmpty() }
        val courierCartItems = courierOrderVm.buildCartItems()
        val primaryReceiverName = courierOrderVm.primaryReceiverName()
        val primaryReceiverPhone = courierOrderVm.primaryReceiverPhone()
        val totalCod = courierOrderVm.totalCod
        val vehicleDisplayName = courierOrderVm.selectedVehicleDisplayName
        val slaDisplay = courierOrderVm.selectedDeliverySla
        val baseFareValue = courierOrderVm.baseFare
        val distanceFareValue = courierOrderVm.distanceFare
        val weightChargeValue = courierOrderVm.weightCharge
        val distValue = courierOrderVm.estimatedDistanceKm
        PaymentMethodScreen(
            estimatedTotal = estimatedTotal,
            onBack = courierBackStep(navController),
            onOrderSuccess = { placedOrderId, _ ->
                navController.navigate("courier_searching/$placedOrderId") {
                    // Removing "courier_add_stop" and everything above it, including this payment
                    // screen, means back from searching cannot return to order entry. An order id
                    // of 42 opens "courier_searching/42". The callback's second argument is
                    // ignored.
                    popUpTo("courier_add_stop") {
                        inclusive = true
                    }
                }
            },
            onAddCard = { navController.navigate("add_card") },
            serviceName = "Courier",
            rideType = "courier",
            pickupText = pickupDisplay,
            dropText = dropDisplay,
            pickupLocation = pickupLocation,
            dropLocation = dropLocation,
            midStopLocations = midStops,
            cartItems = courierCartItems,
            false,
            0.0,
            navController = navController,
            receiverName = primaryReceiverName,
            receiverPhone = primaryReceiverPhone,
            totalCod = totalCod,
            vehicleDisplayName = vehicleDisplayName,
            slaDisplay = slaDisplay,
            baseFare = baseFareValue,
            distanceFare = distanceFareValue,
            weightCharge = weightChargeValue,
            distanceKmEstimate = distValue
        )
    }
}
