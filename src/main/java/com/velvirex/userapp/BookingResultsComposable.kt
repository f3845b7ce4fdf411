/*
 * Renders the booking results screen and gives it a BookingViewModel plus back and
 * property-selection actions built from the nav controller. The view model comes from the
 * booking_service entry when one is available, so the results screen and later booking screens see
 * the same state. Without that entry it is scoped to this screen alone and is cleared once the
 * screen is popped.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.booking.BookingResultsScreen
import com.velvirex.userapp.ui.booking.BookingViewModel

internal class BookingResultsComposable(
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
    // Share the view model scoped to the booking_service entry when it is on the back stack.
    val entry = remember(backStackEntry) {
        runCatching { navController.getBackStackEntry("booking_service") }.getOrNull()
    }
    val bookingVm: BookingViewModel = viewModel(
        viewModelStoreOwner = entry ?: backStackEntry
    )
    BookingResultsScreen(
        onBack = BookingBackAction(navController),
        onSelectProperty = BookingPropertyAction(navController),
        viewModel = bookingVm
    )
}
}
