/*
 * Shows the review-writing screen for its navigation route; back and submit both pop the
 * navigation stack.
 */
package com.velvirex.userapp

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.home.WriteReviewScreen

class WriteReviewDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: androidx.compose.animation.AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") backStackEntry: androidx.navigation.NavBackStackEntry,
    ) {
        WriteReviewScreen(
            onBack = { navController.popBackStack() },
            onSubmit = { _, _ -> navController.popBackStack() },
        )
    }
}
