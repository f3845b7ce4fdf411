/*
 * Callable back action; each invocation pops the current entry from the controller.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Back navigation
 */
internal class SupportTicketBackAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
