/*
 * Shows room selection for the propertyId argument. The BookingViewModel is taken from the
 * booking_service entry's store when that entry exists, so later steps can use it, and otherwise
 * from this entry. Continue navigates to booking_guest, and back pops the entry.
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
import com.velvirex.userapp.ui.booking.BookingRoomSelectScreen
import com.velvirex.userapp.ui.booking.BookingViewModel

internal class BookingRoomSelectRoute(
    private val navController: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing argument becomes an empty string rather than null. It is passed on without URL
        // decoding.
        val propertyId = backStackEntry.arguments?.getString("propertyId").orEmpty()
        // Share the VM of the booking_service entry when it is on the back stack.
        val svcEntry = remember(backStackEntry) {
            // The result is cached for each entry, and an absent route yields null instead of
            // throwing.
            runCatching { navController.getBackStackEntry("booking_service") }.getOrNull()
        }
        // When booking_service is absent, the model lives only as long as this entry, so the guest
        // and review steps each get their own model and do not see these selections.
        val owner: ViewModelStoreOwner = svcEntry ?: backStackEntry
        val vm: BookingViewModel = viewModel(
            viewModelStoreOwner = owner,
            extras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty,
        )
        BookingRoomSelectScreen(
            propertyId = propertyId,
            onBackClick = BookingRoomSelectBack(navController),
            onContinue = BookingRoomSelectNext(navController),
            viewModel = vm,
        )
    }
}
