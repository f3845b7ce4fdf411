/*
 * Shows the technician location step using the cleaner location UI. Back pops the stack, and
 * continue pushes technician_review, the next booking step.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.cleaner.CleanerLocationScreen

internal class TechnicianLocationContent(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        // Uses the same "technician" key as the review and payment steps.
        val vm = rememberHomeServiceVm("technician")
        CleanerLocationScreen(
            onBackClick = { navController.popBackStack() },
            onContinue = { navController.navigate("technician_review") },
            viewModel = vm
        )
    }
}
