/*
 * Shows the technician review step using the cleaner review UI, and pushes technician_payment on
 * continue.
 */
package com.velvirex.userapp

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.velvirex.userapp.ui.cleaner.CleanerReviewScreen

internal class TechnicianReviewContent(
    private val navController: NavHostController,
) {
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        val vm = rememberHomeServiceVm("technician")
        // Both back and adding more services pop this entry, returning to the previous step
        // instead of opening a service list.
        CleanerReviewScreen(
            onBack = { navController.popBackStack() },
            onContinue = { navController.navigate("technician_payment") },
            onAddMoreServices = { navController.popBackStack() },
            vm = vm
        )
    }
}
