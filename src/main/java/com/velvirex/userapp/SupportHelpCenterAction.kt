package com.velvirex.userapp

import androidx.navigation.NavHostController

/**
 * Support Center - navigate to Help Center
 */
internal class SupportHelpCenterAction(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // Pushes the literal "help_center" route. navigate throws if no destination matches it.
        navController.navigate("help_center")
    }
}
