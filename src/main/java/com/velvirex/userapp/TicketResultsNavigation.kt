/*
 * Callable action that navigates the given controller to the ticket_results route each time it is
 * invoked.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

internal class TicketResultsNavigation(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("ticket_results")
    }
}
