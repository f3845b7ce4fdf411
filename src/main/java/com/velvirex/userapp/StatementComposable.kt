/*
 * Renders the statement screen as a navigation destination and wires its back click to pop the
 * shared controller's back stack.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.StatementScreen

internal class StatementComposable(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A new StatementPopBack is built on each call, and it holds only the controller
        // reference.
        StatementScreen(onBackClick = StatementPopBack(navController = navController))
    }
}
