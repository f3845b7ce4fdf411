/*
 * Shows ticket search results as a navigation destination: choosing an event pushes ticket_review,
 * and back pops the stack. The route carries no event argument, so state passes between screens
 * through the TicketViewModel they share.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.TicketSearchResultsScreen
import com.velvirex.userapp.ui.home.TicketViewModel

class TicketSearchResultsComposable(
    private val activity: MainActivity,
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(animatedScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The owner is the same activity as in the booking and review destinations, so all three
        // get one shared instance.
        val ticketViewModel: TicketViewModel = viewModel(viewModelStoreOwner = activity)
        
        TicketSearchResultsScreen(
            viewModel = ticketViewModel,
            onNavigateBack = { navController.popBackStack() },
            onEventClick = { navController.navigate("ticket_review") }
        )
    }
}
