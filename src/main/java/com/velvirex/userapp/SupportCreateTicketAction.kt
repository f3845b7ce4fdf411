package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Support Center - navigate to Create Ticket
 */
internal class SupportCreateTicketAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Pushes the literal "create_ticket" route. navigate throws if no destination matches it.
        navController.navigate("create_ticket")
    }
}
