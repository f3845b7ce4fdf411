package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.HelpCenterScreen

/**
 * Destination content for the help center. Back pops to the opener; a new ticket is pushed on top.
 */
internal class HelpCenterRoute(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        HelpCenterScreen(
            onBackClick = SupportBackAction(navController),
            onCreateTicketClick = SupportCreateTicketAction(navController),
        )
    }
}
