/*
 * Renders the review form. Leaving via back and submitting a rating and comment both end the same
 * way, by popping this entry off the back stack.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvirex.userapp.ui.home.WriteReviewScreen

internal class WriteReviewRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        WriteReviewScreen(
            onBackClick = { navController.popBackStack() },
            onSubmitReview = { rating, comment ->
                navController.popBackStack()
            }
        )
    }
}
