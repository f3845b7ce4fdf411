/*
 * Shows the ticket payment screen for the fare total and route cities held by the activity-scoped
 * TicketViewModel, and wires its callbacks to navigation and booking confirmation. A confirmed
 * payment goes back to the view model with a reference and the ticket ID. Completion opens
 * ticket_success after clearing the ticket flow. Back pops one entry, and adding a card opens
 * add_card.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.PaymentMethodScreen
import com.velvirex.userapp.ui.home.TicketViewModel

/** Nav route content showing the payment screen for a ticket purchase. */
internal class PaymentMethodRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {
        // Scoping to the activity rather than this back stack entry gives this route and the
        // ticket_success route the same TicketViewModel instance.
        val ticketViewModel: TicketViewModel = viewModel(viewModelStoreOwner = activity)
        // The view model computes the total, and it is passed as totalAmount with no discount
        // applied here.
        val amount = ticketViewModel.fareTotal()
        val from = ticketViewModel.searchParams.from
        val to = ticketViewModel.searchParams.to
        PaymentMethodScreen(
            totalAmount = amount,
            onBack = PopBackStackAction(navController),
            onPaymentComplete = { _, _ ->
                navController.navigate("ticket_success") {
                    // The inclusive pop removes ticket_service and every entry above it, payment
                    // included, so back on the success screen does not return into the payment
                    // flow.
                    popUpTo("ticket_service") { inclusive = true }
                }
            },
            serviceTitle = "Tickets",
            serviceType = "ticket",
            fromCity = from,
            toCity = to,
            items = emptyList(),
            isRoundTrip = false,
            discountAmount = 0.0,
            onConfirmPayment = { ticketId, _, paystackReference, paystackAccessCode ->
                // Prefer the payment reference, then the access code, else a generated one
                val pr = paystackReference?.takeIf { it.isNotBlank() }
                val pac = paystackAccessCode?.takeIf { it.isNotBlank() }
                val ref =
                    pr ?: pac ?: "pay_${System.currentTimeMillis()}"
                ticketViewModel.confirmAfterPayment(ref, ticketId)
            },
            onAddCard = { navController.navigate("add_card") },
            navController = navController
        )
    }
}
