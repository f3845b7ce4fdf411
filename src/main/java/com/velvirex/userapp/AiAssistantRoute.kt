/*
 * Renders the AI assistant destination, handing AiAssistantScreen a back callback and a
 * service-navigation callback, each built around the same NavHostController.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.AiAssistantScreen

/**
 * The assistant's targets go through AiNavigateAction, which maps its aliases to routes.
 */
internal class AiAssistantRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Both action objects are built again on every recomposition of this function.
        AiAssistantScreen(
            onBackClick = AiBackAction(navController),
            onNavigateToService = AiNavigateAction(scope, navController)
        )
    }
}
