/*
 * Shows the ticket review step using the activity-scoped TicketViewModel, so it reads whatever the
 * earlier ticket screens put there. Back pops the stack, and paying pushes the ticket_payment
 * route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.TicketReviewScreen
import com.velvirex.userapp.ui.home.TicketViewModel

class TicketReviewComposable(
    private val activity: MainActivity,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The activity owner makes this the same instance the other ticket screens use, whereas an
        // entry-scoped view model would be a separate one.
        val ticketViewModel: TicketViewModel = viewModel(viewModelStoreOwner = activity)
        
        TicketReviewScreen(
            viewModel = ticketViewModel,
            onBackClick = { navController.popBackStack() },
            onPayClick = { navController.navigate("ticket_payment") }
        )
    }
}
