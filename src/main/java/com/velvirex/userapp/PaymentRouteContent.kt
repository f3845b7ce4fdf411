/*
 * Builds the booking payment screen from a BookingViewModel. The price comes from bookingTotal(),
 * the hotel label from the selected property observed as state, and a completed purchase goes to
 * BookingPaymentSuccess. When the screen asks for an anonymous session token, createReservation is
 * called. Cart and delivery inputs are fixed to an empty list, no delivery and a zero fee.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.data.repository.AuthRepository
import com.velvirex.userapp.ui.booking.BookingViewModel
import com.velvirex.userapp.ui.home.PaymentMethodScreen

/**
 * Booking payment route. Uses the [BookingViewModel] of the "booking_service" entry when that entry
 * is on the back stack, otherwise the one of this entry.
 */
@Suppress("LongMethod", "LongParameterList")
@Composable
fun AnimatedContentScope.PaymentRouteContent(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController
) {
    val context = LocalContext.current
    val repo = remember { AuthRepository(context) }
    // Keyed on backStackEntry, so the lookup runs again only when this entry changes.
    // getBackStackEntry throws when the route is not on the stack, and runCatching turns that into
    // null.
    val parentEntry = remember(backStackEntry) {
        runCatching { navController.getBackStackEntry("booking_service") }.getOrNull()
    }
    val owner: ViewModelStoreOwner = parentEntry ?: backStackEntry
    val bookingViewModel: BookingViewModel = viewModel(owner)
    val selectedProperty by bookingViewModel.selectedProperty.collectAsState()
    // The address wins over the name. For example, a null address and the name "Sea View" give
    // "Sea View", while no selected property gives "Hotel". The same label is also passed as the
    // room name.
    val bookingHotelName = selectedProperty?.address ?: selectedProperty?.name ?: "Hotel"
    PaymentMethodScreen(
        totalPrice = bookingViewModel.bookingTotal(),
        onBack = { navController.popBackStack() },
        onBuy = BookingPaymentSuccess(bookingViewModel, navController),
        onAddPaymentMethod = { navController.navigate("add_card") },
        bookingServiceType = "Booking",
        authContext = "booking",
        bookingHotelName = bookingHotelName,
        bookingRoomName = bookingHotelName,
        cartItems = emptyList(),
        isDelivery = false,
        deliveryFee = 0.0,
        // Only the second argument is used to create the reservation
        onGetBookingAnonymousSessionToken = { _, value, _, _ -> bookingViewModel.createReservation(value) },
        navController = navController
    )
}
