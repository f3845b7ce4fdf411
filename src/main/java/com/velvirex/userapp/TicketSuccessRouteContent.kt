/*
 * Shows the ticket success screen, backed by the activity-scoped TicketViewModel, and returns to
 * Home when the user is done.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.TicketSuccessScreen
import com.velvirex.userapp.ui.home.TicketViewModel
import com.velvirex.userapp.ui.navigation.Screen

/** `ticket_success` nav route content. */
internal class TicketSuccessRouteContent(
    private val activity: MainActivity,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {
        // Activity scope yields the same TicketViewModel instance that the payment route used.
        val ticketViewModel: TicketViewModel = viewModel(viewModelStoreOwner = activity)
        TicketSuccessScreen(
            viewModel = ticketViewModel,
            onDone = {
                navController.navigate(Screen.Home.route) {
                    // The non-inclusive pop keeps Home and removes every entry above it, so the
                    // success screen does not remain on the stack.
                    popUpTo(Screen.Home.route) { inclusive = false }
                    // Avoids pushing a second copy of Home when Home is already on top after the
                    // pop.
                    launchSingleTop = true
                }
            }
        )
    }
}
