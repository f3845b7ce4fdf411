/*
 * Renders the cleaner location picker with the view model keyed by "cleaner". Back pops the stack,
 * and continue navigates to the "cleaner_review" route.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.cleaner.CleanerLocationScreen

/** Use case: cleaner location picker. SRP: cleaner view model + CleanerLocationScreen. */
class CleanerLocationDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Uses the same "cleaner" key as the detail and review destinations.
        val model = rememberHomeServiceVm("cleaner")
        CleanerLocationScreen(
            onBackClick = CleanerLocationBack(navController),
            onContinue = CleanerLocationReview(navController),
            viewModel = model,
        )
    }
}
