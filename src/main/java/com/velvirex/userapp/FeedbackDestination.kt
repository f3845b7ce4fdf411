/*
 * Shows the feedback screen for its navigation route; the only action wired here is back, which
 * pops the navigation stack. The animation scope and back-stack entry are accepted but unused.
 */
package com.velvirex.userapp

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.FeedbackScreen

class FeedbackDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: androidx.compose.animation.AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        FeedbackScreen(
            onBack = { navController.popBackStack() },
        )
    }
}
