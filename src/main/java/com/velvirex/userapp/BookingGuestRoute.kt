/*
 * Shows the guest-details booking step. The BookingViewModel it uses comes from the
 * booking_service back stack entry's store when that entry exists, so the room, guest and review
 * routes all read and write one booking state. Without that entry, the model is scoped to this
 * entry alone. Back pops the entry, and continue navigates to booking_review.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.booking.BookingGuestScreen
import com.velvirex.userapp.ui.booking.BookingViewModel

internal class BookingGuestRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Share the VM of the booking_service entry when it is on the back stack.
        val svcEntry = remember(backStackEntry) {
            // getBackStackEntry throws when no entry has that route, and runCatching turns the
            // throw into null. The lookup is keyed on backStackEntry, so it reruns only when the
            // entry changes.
            runCatching { navController.getBackStackEntry("booking_service") }.getOrNull()
        }
        val owner: ViewModelStoreOwner = svcEntry ?: backStackEntry
        val vm: BookingViewModel = viewModel(
            viewModelStoreOwner = owner,
            extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty,
        )
        BookingGuestScreen(
            onBackClick = BookingGuestBack(navController),
            onContinue = BookingGuestNext(navController),
            viewModel = vm,
        )
    }
}
