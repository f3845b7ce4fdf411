/*
 * Renders the booking data screen and wires its back and next callbacks to navigation. The
 * BookingViewModel comes from the booking_service back stack entry when it exists, so this screen
 * shares state with the other booking screens. Otherwise it falls back to this screen's own entry.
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
import com.velvirex.userapp.ui.booking.BookingDataScreen
import com.velvirex.userapp.ui.booking.BookingViewModel

internal class BookingDataComposable(
    private val navController: NavHostController
) : @Composable (
        AnimatedContentScope,
        NavBackStackEntry
    ) -> Unit {
    @Composable
    override fun invoke(
    animatedContentScope: AnimatedContentScope,
    backStackEntry: NavBackStackEntry
) {
    // getBackStackEntry throws when the route is not on the stack, and runCatching turns that into
    // null; the lookup reruns only when backStackEntry changes.
    val entry = remember(backStackEntry) {
        runCatching { navController.getBackStackEntry("booking_service") }.getOrNull()
    }
    val bookingVm: BookingViewModel = viewModel(viewModelStoreOwner = entry ?: backStackEntry)
    val property by bookingVm.selectedProperty.collectAsState()

    BookingDataScreen(
        onBack = BookingDataBack(navController),
        onNext = BookingDataToRooms(
            propertyId = property?.id ?: "",
            navController = navController,
            bookingVm = bookingVm
        ),
        viewModel = bookingVm
    )
}
}
