/*
 * Renders the property details screen for the propertyId route argument. It shares the
 * BookingViewModel held by the booking_service back stack entry when that entry exists, and
 * otherwise scopes the view model to this entry. Back pops the stack, and Book now opens
 * booking_data.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.booking.BookingPropertyScreen
import com.velvirex.userapp.ui.booking.BookingViewModel

internal class BookingPropertyComposable(private val navController: NavHostController) : @Composable
    (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument bundle or key gives an empty string rather than null.
        val propertyId = backStackEntry.arguments?.getString("propertyId").orEmpty()

        // Cached per backStackEntry so the stack lookup is not repeated on every recomposition.
        val bookingEntry = remember(backStackEntry) {
            runCatching {
                navController.getBackStackEntry("booking_service")
            }.getOrNull()
        }
        val bookingVm: BookingViewModel = viewModel(
            viewModelStoreOwner = bookingEntry ?: backStackEntry
        )

        BookingPropertyScreen(
            propertyId = propertyId,
            onBackClick = BookingPropertyBack(navController),
            onBookNow = BookingPropertyToData(navController),
            viewModel = bookingVm
        )
    }
}
