/*
 * Renders the cleaner review screen with the view model keyed by "cleaner". Back and dismiss both
 * pop the back stack, and payment navigates to the "cleaner_payment" route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.cleaner.CleanerReviewScreen

/** Use case: cleaner review. SRP: cleaner view model + CleanerReviewScreen. */
class CleanerReviewDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Uses the same "cleaner" key as the detail and location destinations.
        val model = rememberHomeServiceVm("cleaner")
        CleanerReviewScreen(
            onBack = CleanerReviewBack(navController),
            onPayment = CleanerReviewPayment(navController),
            onDismiss = CleanerReviewDismiss(navController),
            viewModel = model,
        )
    }
}
